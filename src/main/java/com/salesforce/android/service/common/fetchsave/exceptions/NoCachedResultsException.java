package com.salesforce.android.service.common.fetchsave.exceptions;

/** Nothing matching the request is stored locally. */
public class NoCachedResultsException extends Exception {
    public NoCachedResultsException() {
        // Fixed message; no details of the request are carried.
        super("No cached results");
    }
}
