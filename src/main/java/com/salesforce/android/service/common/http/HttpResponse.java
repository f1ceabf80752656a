package com.salesforce.android.service.common.http;

import okhttp3.Response;
import okhttp3.ResponseBody;

/** A successful response whose body is still open. */
public class HttpResponse {
    private final Response mResponse;

    public HttpResponse(Response response) {
        mResponse = response;
    }

    public ResponseBody body() {
        // OkHttp keeps the connection until the body is closed, so whoever reads it must close it.
        return mResponse.body();
    }
}
