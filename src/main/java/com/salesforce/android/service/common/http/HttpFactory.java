/*
 * Entry point that returns a fresh HttpClient builder on each call.
 */
package com.salesforce.android.service.common.http;

public final class HttpFactory {
    private HttpFactory() {
    }

    public static HttpClient.Builder client() {
        return new HttpClient.Builder();
    }
}
