package com.selviren.mobile.sdk.core.analytics.model.payload.checkout

import com.selviren.mobile.sdk.core.analytics.model.payload.AnalyticsPayload

/**
 * Payload sent when Klarna API is suspended in the Klarna SDK
 */
internal data class CheckoutApiSuspendPayload(
    private val viewInstanceID: String?
) : AnalyticsPayload {

    /**
     * A fresh map on every access; a null ID stays as a null value under "instanceId", not a
     * missing key.
     */
    override val parameters: Map<String, String?>?
        get() = mapOf(
            "instanceId" to viewInstanceID
        )

    override val category: String = "checkout"
}
