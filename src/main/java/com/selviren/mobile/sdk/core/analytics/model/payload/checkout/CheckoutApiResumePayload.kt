package com.selviren.mobile.sdk.core.analytics.model.payload.checkout

import com.selviren.mobile.sdk.core.analytics.model.payload.AnalyticsPayload

/**
 * Payload sent when Klarna API is resumed in the Klarna SDK
 */
internal data class CheckoutApiResumePayload(
    private val viewInstanceID: String?
) : AnalyticsPayload {

    /**
     * Built on each read, so the map always reflects the current ID; a null ID is still sent under
     * "instanceId" rather than dropped.
     */
    override val parameters: Map<String, String?>?
        get() = mapOf(
            "instanceId" to viewInstanceID
        )

    override val category: String = "checkout"
}
