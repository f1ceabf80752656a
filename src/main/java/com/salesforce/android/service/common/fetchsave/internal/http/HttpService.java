package com.salesforce.android.service.common.fetchsave.internal.http;

/** What a fetch-save operation asks of its online source. */
public interface HttpService {
    /**
     * Whether the online source can be reached now.
     */
    boolean isConnected();
}
