/*
 * Wraps an OkHttp client so services build and send requests through this type. The Builder
 * collects settings on an OkHttp builder, and build wraps the client it produces.
 */
package com.salesforce.android.service.common.http;

import java.util.List;

import okhttp3.Call;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The HTTP client the services send their requests with (wraps OkHttp's). */
public class HttpClient {
    private final OkHttpClient mClient;

    HttpClient(OkHttpClient client) {
        mClient = client;
    }

    /**
     * Only creates the call for the request; the caller decides when to run it.
     */
    public Call newCall(Request request) {
        return mClient.newCall(request);
    }

    public static class Builder {
        private final OkHttpClient.Builder mBuilder = new OkHttpClient.Builder();

        public Builder connectionSpecs(List<ConnectionSpec> connectionSpecs) {
            mBuilder.connectionSpecs(connectionSpecs);
            return this;
        }

        public HttpClient build() {
            return new HttpClient(mBuilder.build());
        }
    }
}
