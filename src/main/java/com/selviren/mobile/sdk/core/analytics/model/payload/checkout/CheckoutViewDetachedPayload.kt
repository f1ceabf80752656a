package com.selviren.mobile.sdk.core.analytics.model.payload.checkout

import com.selviren.mobile.sdk.core.analytics.model.payload.AnalyticsPayload

/**
 * Payload sent when CheckoutView is detached in the Klarna SDK
 */
internal data class CheckoutViewDetachedPayload(
    private val viewInstanceID: String?

) : AnalyticsPayload {

    /**
     * Mirrors the attached payload's parameters so the two events can be matched on "instanceId".
     */
    override val parameters: Map<String, String?>?
        get() = mapOf(
            "instanceId" to viewInstanceID
        )

    override val category: String = "checkout"
}
