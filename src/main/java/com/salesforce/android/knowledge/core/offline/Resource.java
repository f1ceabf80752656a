/*
 * Pairs a target with the body stream downloaded for it; a null stream marks a failed fetch, which
 * writeToCache skips. Equality and hash cover both fields through Objects, which accepts the null
 * stream.
 */
package com.salesforce.android.knowledge.core.offline;

import okio.BufferedSource;

import java.util.Objects;

final class Resource {

    private final BufferedSource mBufferedSource;
    private final ResourceTarget mResourceTarget;

    public Resource(ResourceTarget resourceTarget, BufferedSource bufferedSource) {
        mResourceTarget = resourceTarget;
        mBufferedSource = bufferedSource;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || Resource.class != obj.getClass()) {
            return false;
        }

        Resource other = (Resource) obj;
        return Objects.equals(mResourceTarget, other.mResourceTarget)
                && Objects.equals(mBufferedSource, other.mBufferedSource);
    }

    public BufferedSource getBufferedSource() {
        return mBufferedSource;
    }

    /**
     * The cache key is the target's full URL string.
     */
    public String getKey() {
        return mResourceTarget.getKey();
    }

    @Override
    public int hashCode() {
        return Objects.hash(mResourceTarget, mBufferedSource);
    }
}
