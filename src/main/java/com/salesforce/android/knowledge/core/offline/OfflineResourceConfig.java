/*
 * Holds the offline caching settings: whether caching runs, the maximum cache size, how many
 * requests run at once and which media types qualify. Instances built through Builder are always
 * enabled. Only disabled() yields an enabled flag of false, with size 0, one concurrent request
 * and no media types. defaults() is an unchanged Builder.
 */
package com.salesforce.android.knowledge.core.offline;

import com.salesforce.android.service.common.utilities.validation.Arguments;

import java.util.Collection;
import java.util.Collections;

public class OfflineResourceConfig {
    private final boolean mEnabled;
    private final int mMaxSize;
    private final int mConcurrentRequests;
    private final Collection<String> mMediaTypes;

    protected OfflineResourceConfig(Builder builder) {
        mEnabled = true;
        mMaxSize = builder.mMaxSize;
        mConcurrentRequests = builder.mConcurrentRequests;
        mMediaTypes = builder.mMediaTypes;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static OfflineResourceConfig defaults() {
        return builder().build();
    }

    public static OfflineResourceConfig disabled() {
        return new OfflineResourceConfig();
    }

    public int concurrentRequests() {
        return mConcurrentRequests;
    }

    public boolean enabled() {
        return mEnabled;
    }

    public int maxSize() {
        return mMaxSize;
    }

    public Collection<String> mediaTypes() {
        return mMediaTypes;
    }

    /**
     * concurrentRequests stays 1 rather than 0, so code that sizes a thread pool from it still
     * gets a valid count when caching is off.
     */
    private OfflineResourceConfig() {
        this.mEnabled = false;
        this.mMaxSize = 0;
        this.mConcurrentRequests = 1;
        this.mMediaTypes = Collections.emptyList();
    }

    public static class Builder {

        protected int mConcurrentRequests;
        protected int mMaxSize;
        protected Collection<String> mMediaTypes;

        public Builder() {
            // Default concurrency equals the device's processor count, for example 8 on an
            // eight-core device.
            this.mConcurrentRequests = Runtime.getRuntime().availableProcessors();
            // 10 * 1024 * 1024 = 10,485,760.
            this.mMaxSize = 10 * 1024 * 1024; // 10 MB
            this.mMediaTypes = Collections.singleton("image");
        }

        public OfflineResourceConfig build() {
            return new OfflineResourceConfig(this);
        }

        /**
         * Determines the number of concurrent requests performed to cache the offline resource.
         */
        public Builder concurrentRequests(int val) {
            // Zero and negative values are rejected by Arguments.check; turning caching off goes
            // through disabled() instead.
            Arguments.check(val > 0, "Invalid value for OfflineCache concurrentRequests. Must be a positive integer. Use OfflineResourceConfig.disabled() if no caching is desired.");
            mConcurrentRequests = val;
            return this;
        }

        /**
         * Used to determine the cache size in disk of the offline cached data
         */
        public Builder maxSize(int val) {
            Arguments.check(val > 0, "Invalid value for OfflineCache maxSize. Value must be a positive integer. Use OfflineResourceConfig.disabled() if no caching is desired.");
            mMaxSize = val;
            return this;
        }

        /**
         * No check here, so null or empty collections are stored as given.
         */
        public Builder mediaTypes(Collection<String> val) {
            mMediaTypes = val;
            return this;
        }
    }
}
