/*
 * Holds three nullable fields that Gson fills from the JSON keys named in the SerializedName
 * annotations. The private setters keep outside code from assigning them, while Gson sets the
 * fields by reflection.
 */
package com.selviren.mobile.sdk.core.analytics.model.payload.payments

import com.google.gson.annotations.SerializedName

internal class ClientTokenPayload {
    @SerializedName("session_id")
    var sessionId: String? = null
        private set

    @SerializedName("purchase_country")
    var purchaseCountry: String? = null
        private set

    @SerializedName("merchant_name")
    var merchantName: String? = null
        private set

    /**
     * Two payloads are equal when all three fields match, where null matches only null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ClientTokenPayload) return false
        if (sessionId != other.sessionId) return false
        if (purchaseCountry != other.purchaseCountry) return false
        if (merchantName != other.merchantName) return false
        return true
    }

    /**
     * Folds the fields in the same order as equals, with multiplier 31 and 0 for null, so equal
     * payloads share a hash.
     */
    override fun hashCode(): Int {
        var result = sessionId?.hashCode() ?: 0
        result = 31 * result + (purchaseCountry?.hashCode() ?: 0)
        result = 31 * result + (merchantName?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "ClientTokenPayload(sessionId=$sessionId, purchaseCountry=$purchaseCountry, merchantName=$merchantName)"
}
