package com.ixsafen.api.client.data;

/**
 * The side of a document being captured.
 */
public enum DocSide {
    /**
     * FRONT is declared first, so its ordinal is 0 and BACK's is 1.
     */
    FRONT,
    BACK
}
