package com.salesforce.android.service.common.fetchsave.exceptions;

/** The online fetch failed for lack of a connection. */
public class OfflineException extends Exception {
    /**
     * The message comes from the caller, unchanged.
     */
    public OfflineException(String message) {
        super(message);
    }
}
