package com.salesforce.android.knowledge.core.requests;

import com.salesforce.android.knowledge.core.KnowledgeClient;
import com.salesforce.android.knowledge.core.model.ArticleDetails;
import com.salesforce.android.knowledge.core.model.ArticleSummary;
import com.salesforce.android.service.common.utilities.control.Async;

/**
 * A request for retrieving details about a specific article. Retrieve the article id from an
 * {@link com.salesforce.android.knowledge.core.model.ArticleSummary}, or by parsing a smart link a
 * user selected in an Article Details web view.
 */
public class ArticleDetailRequest extends KnowledgeRequest {

    /**
     * Copied from the builder at construction, so later builder changes do not affect a request
     * already built.
     */
    final boolean mCacheImages;
    final String mArticleId;

    ArticleDetailRequest(Builder builder) {
        super(builder);
        mArticleId = builder.mArticleId;
        mCacheImages = builder.mCacheImages;
    }

    /**
     * Create a new request builder.
     *
     * @param articleSummary The summary of the article to request.
     * @return A new request builder.
     */
    public static Builder builder(ArticleSummary articleSummary) {
        // The summary must be non-null; only its article id is carried into the request.
        return new Builder(articleSummary.getArticleId());
    }

    /**
     * Create a new request builder.
     *
     * @param articleId The article id of the article to request.
     * @return A new request builder.
     */
    public static Builder builder(String articleId) {
        return new Builder(articleId);
    }

    /**
     * Checks if the image cache is enabled.
     *
     * @return false if the image cache is disabled; otherwise true if enabled.
     */
    public boolean cacheImages() {
        return mCacheImages;
    }

    /**
     * Get the article id to be requested.
     *
     * @return the article id as a {@link String}.
     */
    public String getArticleId() {
        return mArticleId;
    }


    /**
     * Creates an
     * {@link com.salesforce.android.knowledge.core.requests.ArticleDetailRequest}
     */
    public static class Builder extends KnowledgeRequestBuilder<Builder> {

        /**
         * Images are cached unless the caller turns it off with cacheImages(false).
         */
        boolean mCacheImages = true;
        /**
         * Fixed when the builder is created; the id is passed through unchecked, so a null or
         * empty id reaches the request as is.
         */
        final String mArticleId;

        Builder(String articleId) {
            mArticleId = articleId;
        }

        /**
         * Builds the {@link ArticleDetailRequest}.
         *
         * @return the {@link ArticleDetailRequest}.
         */
        public ArticleDetailRequest build() {
            // Each call creates a new request that reflects the builder's state at that moment.
            return new ArticleDetailRequest(this);
        }

        /**
         * Decides if the
         * {@link com.salesforce.android.knowledge.core.model.Image}'s found in response to the request will
         * be cached.
         *
         * @param cacheImages - true to cache, false to skip caching.
         * @return this builder.
         */
        public Builder cacheImages(boolean cacheImages) {
            mCacheImages = cacheImages;
            return this;
        }

        /**
         * Builds ArticleDetailRequest and submits it via the
         * provided {@link KnowledgeClient}
         *
         * @return the running {@link Async} operation.
         */
        public Async<ArticleDetails> submit(KnowledgeClient knowledgeClient) {
            // Builds a new request on every call, so submitting the same builder twice sends two
            // independent requests.
            return knowledgeClient.submit(build());
        }

        /**
         * Returns the concrete builder type so the shared setters in KnowledgeRequestBuilder can
         * be chained without a cast.
         */
        @Override
        protected Builder getThis() {
            return this;
        }
    }
}
