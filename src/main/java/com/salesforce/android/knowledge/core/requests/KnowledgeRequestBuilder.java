package com.salesforce.android.knowledge.core.requests;

import com.salesforce.android.service.common.fetchsave.requests.FetchSaveRequest;

/**
 * Base of the knowledge request builders. A knowledge request is answered by the community and
 * its result saved, and an online failure is reported as an error; a caller asks for the cached
 * copy with returnCachedResults(true) (the callers do so when the device is offline).
 */
public abstract class KnowledgeRequestBuilder<T extends KnowledgeRequestBuilder<T>>
        extends FetchSaveRequest.FetchSaveRequestBuilder<T> {
    protected KnowledgeRequestBuilder() {
        // This runs before any caller setter. A later returnCachedResults(true) therefore wins,
        // and without one the request always goes online.
        returnCachedResults(false);
    }
}
