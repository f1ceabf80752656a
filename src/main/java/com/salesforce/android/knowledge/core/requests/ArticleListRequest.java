/*
 * Holds one page-of-articles query that KnowledgeClient.submit takes. It adds a search term, a
 * category filter, a query method, sort settings and paging to the fetch-save settings of
 * KnowledgeRequest. Values are copied from Builder when the request is built. Defaults are page 1
 * of 20 articles, query method and sort field -1, and sort order 0; a field not set keeps its
 * default. Nothing is validated, so nulls and any numbers are passed to the client as given.
 */
package com.salesforce.android.knowledge.core.requests;

import com.salesforce.android.knowledge.core.KnowledgeClient;
import com.salesforce.android.knowledge.core.model.ArticleList;
import com.salesforce.android.service.common.utilities.control.Async;

/** A page of articles: those of a data category, those matching a search term, or both. */
public class ArticleListRequest extends KnowledgeRequest {
    private final String mSearchTerm;
    private final String mDataCategoryGroup;
    private final String mDataCategory;
    private final int mQueryMethod;
    private final int mSortBy;
    private final int mSortOrder;
    private final int mPageSize;
    private final int mPageNumber;

    /**
     * super(builder) runs first so the base fetch-save settings, such as returnCachedResults, come
     * from the same builder.
     */
    ArticleListRequest(Builder builder) {
        super(builder);
        mSearchTerm = builder.mSearchTerm;
        mDataCategoryGroup = builder.mDataCategoryGroup;
        mDataCategory = builder.mDataCategory;
        mQueryMethod = builder.mQueryMethod;
        mSortBy = builder.mSortBy;
        mSortOrder = builder.mSortOrder;
        mPageSize = builder.mPageSize;
        mPageNumber = builder.mPageNumber;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getSearchTerm() {
        return mSearchTerm;
    }

    public String getDataCategoryGroup() {
        return mDataCategoryGroup;
    }

    public String getDataCategory() {
        return mDataCategory;
    }

    /** -1 when not set. */
    public int getQueryMethod() {
        return mQueryMethod;
    }

    /** -1 when not set. */
    public int getSortBy() {
        return mSortBy;
    }

    /** 0 when not set. */
    public int getSortOrder() {
        return mSortOrder;
    }

    public int getPageSize() {
        return mPageSize;
    }

    public int getPageNumber() {
        return mPageNumber;
    }

    /**
     * The constructor is package-private, so requests start from ArticleListRequest.builder().
     */
    public static class Builder extends KnowledgeRequestBuilder<Builder> {
        String mSearchTerm;
        String mDataCategoryGroup;
        String mDataCategory;
        int mQueryMethod = -1;
        int mSortBy = -1;
        int mSortOrder;
        int mPageSize = 20;
        int mPageNumber = 1;

        Builder() {
        }

        /**
         * Group and category are set in one call so that one is never stored without the other;
         * calling again replaces both.
         */
        public Builder dataCategory(String dataCategoryGroup, String dataCategory) {
            mDataCategoryGroup = dataCategoryGroup;
            mDataCategory = dataCategory;
            return this;
        }

        public Builder searchTerm(String searchTerm) {
            mSearchTerm = searchTerm;
            return this;
        }

        public Builder queryMethod(int queryMethod) {
            mQueryMethod = queryMethod;
            return this;
        }

        public Builder sortBy(int sortBy) {
            mSortBy = sortBy;
            return this;
        }

        public Builder sortOrder(int sortOrder) {
            mSortOrder = sortOrder;
            return this;
        }

        /**
         * Not bounds-checked: zero or a negative size is passed on unchanged.
         */
        public Builder pageSize(int pageSize) {
            mPageSize = pageSize;
            return this;
        }

        /**
         * Pages start at 1 by default; this builder does not bound the number.
         */
        public Builder pageNumber(int pageNumber) {
            mPageNumber = pageNumber;
            return this;
        }

        public ArticleListRequest build() {
            return new ArticleListRequest(this);
        }

        /**
         * Each call builds a new request from the builder's current values, so the builder can be
         * changed and submitted again.
         */
        public Async<ArticleList> submit(KnowledgeClient knowledgeClient) {
            return knowledgeClient.submit(build());
        }

        /**
         * Returns the concrete type so the chained setters inherited from the base builder keep
         * returning ArticleListRequest.Builder.
         */
        @Override
        protected Builder getThis() {
            return this;
        }
    }
}
