package com.salesforce.android.service.common.http;

/** Supplies the OAuth access token sent with each request. */
public interface AuthTokenProvider {
    /**
     * Asked whenever a token is needed.
     */
    String getAuthToken();
}
