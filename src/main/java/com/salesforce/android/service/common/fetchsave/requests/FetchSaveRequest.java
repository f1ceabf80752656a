package com.salesforce.android.service.common.fetchsave.requests;

/**
 * Common request configuration guidelines for the Fetch Save request pattern.
 */
public abstract class FetchSaveRequest {

    private final boolean mReturnCachedResults;
    private final boolean mCacheResults;
    private final boolean mReturnIntermediateResults;

    /**
     * Copies the builder's flags once, so changing the builder afterwards does not affect a
     * request already built.
     */
    protected FetchSaveRequest(FetchSaveRequestBuilder builder) {
        mCacheResults = builder.cacheResults();
        mReturnCachedResults = builder.returnCachedResults();
        mReturnIntermediateResults = builder.returnIntermediateResults();
    }

    /**
     * In addition to returning the result, do you want to also save it?
     * @return true If you do, false otherwise.
     */
    public boolean cacheResults() {
        return mCacheResults;
    }

    /**
     * Return cached results (if they exist at a given key) as a successful result. This occurs
     * before a live request has taken place. If no cache has exists, this is a no-op.
     * @return true if you want this, false otherwise
     */
    public boolean returnCachedResults() {
        return mReturnCachedResults;
    }

    /**
     * Return results that cannot be defined as a Success or Failure result.
     * An example could be batched requests that require multiple responses
     * to obtain a successful result and the results being updated before the
     * operation has completed.
     *
     * Setting this to true will define the operation as completed only once,
     * unless your service business logic determines that the operation is still
     * valid and has yet to complete
     * @return true if you want this, false otherwise
     */
    public boolean returnIntermediateResults() {
        return mReturnIntermediateResults;
    }

    /**
     * Self-typed builder: a subclass passes itself as T so the shared setters return the concrete
     * builder, letting subclass-specific setters follow in the same chain without casts.
     */
    public abstract static class FetchSaveRequestBuilder<T extends FetchSaveRequestBuilder<T>> {
        /**
         * Defaults when a setter is never called: serve cached results and save new ones, but skip
         * intermediate results.
         */
        private boolean mReturnCachedResults = true;
        private boolean mReturnIntermediateResults = false;
        private boolean mCacheResults = true;

        public T cacheResults(boolean cacheResults) {
            this.mCacheResults = cacheResults;
            return getThis();
        }

        public T returnCachedResults(boolean returnCachedResults) {
            this.mReturnCachedResults = returnCachedResults;
            return getThis();
        }

        public T returnIntermediateResults(boolean returnIntermediateResults) {
            this.mReturnIntermediateResults = returnIntermediateResults;
            return getThis();
        }

        /**
         * Read by the request constructor to take the configured values.
         */
        public boolean cacheResults() {
            return mCacheResults;
        }

        public boolean returnCachedResults() {
            return mReturnCachedResults;
        }

        public boolean returnIntermediateResults() {
            return mReturnIntermediateResults;
        }

        /**
         * Subclasses return this; the shared setters hand back whatever this returns, so returning
         * anything else would break chaining onto the concrete builder.
         */
        protected abstract T getThis();
    }
}
