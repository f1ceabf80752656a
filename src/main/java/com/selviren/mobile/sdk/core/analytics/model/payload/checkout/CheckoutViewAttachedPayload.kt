package com.selviren.mobile.sdk.core.analytics.model.payload.checkout

import com.selviren.mobile.sdk.core.analytics.model.payload.AnalyticsPayload

/**
 * Payload sent when CheckoutView is attached in the Klarna SDK
 */
internal data class CheckoutViewAttachedPayload(
    private val viewInstanceID: String?
) : AnalyticsPayload {

    /**
     * Only the view instance ID is reported; a null ID is kept as a null value so the key is
     * always present.
     */
    override val parameters: Map<String, String?>?
        get() = mapOf(
            "instanceId" to viewInstanceID
        )

    override val category: String = "checkout"
}
