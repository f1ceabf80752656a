package com.salesforce.android.service.common.http;

/** The signed-in user; local caches are kept per user id. */
public interface AuthenticatedUser {
    /**
     * Keys the local caches, so different users need different ids.
     */
    String getUserId();
}
