package com.salesforce.android.knowledge.core.requests;

import com.salesforce.android.knowledge.core.KnowledgeClient;
import com.salesforce.android.knowledge.core.model.DataCategoryGroupList;
import com.salesforce.android.service.common.utilities.control.Async;

/**
 * A request to retrieve a list of Data Category Groups.
 */
public class DataCategoryGroupListRequest extends KnowledgeRequest {

    /**
     * This request has no parameters of its own; only the options inherited from the base builder
     * apply.
     */
    DataCategoryGroupListRequest(Builder builder) {
        super(builder);
    }

    /**
     * Get a new builder instance.
     * @return A new builder.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Creates a {@link DataCategoryGroupListRequest}.
     */
    public static class Builder extends KnowledgeRequestBuilder<Builder> {

        Builder() {
        }

        /**
         * Builds the {@link DataCategoryGroupListRequest}.
         *
         * @return the {@link DataCategoryGroupListRequest}.
         */
        public DataCategoryGroupListRequest build() {
            return new DataCategoryGroupListRequest(this);
        }

        /**
         * Builds the {@link DataCategoryGroupListRequest} and submits it via the
         * provided {@link KnowledgeClient}
         *
         * @return the running {@link Async} operation.
         */
        public Async<DataCategoryGroupList> submit(KnowledgeClient knowledgeClient) {
            // Builds a new request on every call and hands it to the client.
            return knowledgeClient.submit(build());
        }

        /**
         * Keeps the inherited fluent setters returning this builder type.
         */
        @Override
        protected Builder getThis() {
            return this;
        }
    }
}
