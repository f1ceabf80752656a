package com.salesforce.android.knowledge.core.requests;

import com.salesforce.android.knowledge.core.KnowledgeClient;
import com.salesforce.android.knowledge.core.model.DataCategoryGroup;
import com.salesforce.android.service.common.utilities.control.Async;

/**
 * Request details about a data category group.
 */
public class DataCategoryGroupRequest extends KnowledgeRequest {

    private final String mDataCategoryGroupName;

    /**
     * The group name is copied once, so the request stays fixed after it is built.
     */
    DataCategoryGroupRequest(Builder builder) {
        super(builder);
        mDataCategoryGroupName = builder.mDataCategoryGroupName;
    }

    /**
     * Create a new builder instance.
     * @param dataCategoryGroupName The name of the
     * {@link com.salesforce.android.knowledge.core.model.DataCategoryGroup}
     *
     * @return A new builder instance.
     */
    public static Builder builder(String dataCategoryGroupName) {
        // The name is stored without validation, so a null name reaches the request unchanged.
        return new Builder(dataCategoryGroupName);
    }

    /**
     * Get the {@link com.salesforce.android.knowledge.core.model.DataCategoryGroup} you are
     * requesting details about.
     * @return The {@link com.salesforce.android.knowledge.core.model.DataCategoryGroup} you are
     * requesting details about.
     */
    public String getDataCategoryGroupName() {
        return mDataCategoryGroupName;
    }

    /**
     * Creates a {@link DataCategoryGroupRequest}.
     */
    public static class Builder extends KnowledgeRequestBuilder<Builder> {

        final String mDataCategoryGroupName;

        /**
         * The group name is final on the builder; change it by creating a new builder.
         */
        Builder(String dataCategoryGroupName) {
            mDataCategoryGroupName = dataCategoryGroupName;
        }

        /**
         * Builds the {@link DataCategoryGroupRequest}.
         *
         * @return the {@link DataCategoryGroupRequest}.
         */
        public DataCategoryGroupRequest build() {
            return new DataCategoryGroupRequest(this);
        }

        /**
         * Builds the {@link DataCategoryGroupRequest} and submits it via the
         * provided {@link KnowledgeClient}
         *
         * @return the running {@link Async} operation.
         */
        public Async<DataCategoryGroup> submit(KnowledgeClient knowledgeClient) {
            // Each submission builds a new request from the current builder state.
            return knowledgeClient.submit(build());
        }

        /**
         * Provides the concrete type to the generic base builder so chained calls keep their type.
         */
        @Override
        protected Builder getThis() {
            return this;
        }
    }
}
