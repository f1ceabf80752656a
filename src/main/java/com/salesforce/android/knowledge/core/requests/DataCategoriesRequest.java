package com.salesforce.android.knowledge.core.requests;

import com.salesforce.android.knowledge.core.KnowledgeClient;
import com.salesforce.android.knowledge.core.model.DataCategoryList;
import com.salesforce.android.service.common.utilities.control.Async;

/**
 * A request to retrieve the contents of a data category group.
 */
public class DataCategoriesRequest extends KnowledgeRequest {

    private final String mDataCategoryGroup;
    private final String mRootDataCategory;

    /**
     * The values are copied from the builder, so the request does not change if the builder is
     * reused afterwards.
     */
    DataCategoriesRequest(Builder builder) {
        super(builder);
        mRootDataCategory = builder.mRootDataCategory;
        mDataCategoryGroup = builder.mDataCategoryGroup;
    }

    /**
     * Create a new request builder. The Data Category Group and Root Data Category are required
     * parameters to the request.
     *
     * @param dataCategoryGroup The data category group to return.
     * @param rootDataCategory The root data category.
     * @return A new request builder.
     */
    public static Builder builder(String dataCategoryGroup, String rootDataCategory) {
        // Both arguments are stored as given, without any null or empty check.
        return new Builder(dataCategoryGroup, rootDataCategory);
    }

    /**
     * Retrieve the data category group being requested.
     *
     * @return the data category group.
     */
    public String getDataCategoryGroup() {
        return mDataCategoryGroup;
    }

    /**
     * Retrieve the root data category being requested.
     *
     * @return the root data category.
     */
    public String getRootDataCategory() {
        return mRootDataCategory;
    }


    /**
     * Creates a {@link DataCategoriesRequest}.
     */
    public static class Builder extends KnowledgeRequestBuilder<Builder> {

        final String mDataCategoryGroup;
        final String mRootDataCategory;

        /**
         * Both values are fixed when the builder is created and cannot be changed later; only the
         * inherited options can be set.
         */
        Builder(String dataCategoryGroup, String rootDataCategory) {
            mDataCategoryGroup = dataCategoryGroup;
            mRootDataCategory = rootDataCategory;
        }

        /**
         * Builds the {@link DataCategoriesRequest}.
         *
         * @return the {@link DataCategoriesRequest}.
         */
        public DataCategoriesRequest build() {
            return new DataCategoriesRequest(this);
        }

        /**
         * Builds the {@link DataCategoriesRequest} and submits it via the
         * provided {@link KnowledgeClient}
         *
         * @return the running {@link Async} operation.
         */
        public Async<DataCategoryList> submit(KnowledgeClient knowledgeClient) {
            // A new request is built for each submission, so the builder can be reused.
            return knowledgeClient.submit(build());
        }

        /**
         * Lets the inherited setters return this concrete builder type for chaining.
         */
        @Override
        protected Builder getThis() {
            return this;
        }
    }
}
