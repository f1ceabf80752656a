package com.salesforce.android.knowledge.core.requests;

import com.salesforce.android.service.common.fetchsave.requests.FetchSaveRequest;

/** Base of every request a KnowledgeClient takes. */
public abstract class KnowledgeRequest extends FetchSaveRequest {
    /**
     * Protected: a request is built only through a subclass builder, whose settings pass to
     * FetchSaveRequest.
     */
    protected KnowledgeRequest(KnowledgeRequestBuilder<?> builder) {
        super(builder);
    }
}
