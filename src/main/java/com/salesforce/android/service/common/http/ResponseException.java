package com.salesforce.android.service.common.http;

/** The server answered with an error status. */
public class ResponseException extends Exception {
    private final int mErrorCode;

    public ResponseException(String message, int errorCode) {
        // The status is appended to the message and also kept on its own, e.g. "Not found (HTTP
        // 404)".
        super(message + " (HTTP " + errorCode + ")");
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
