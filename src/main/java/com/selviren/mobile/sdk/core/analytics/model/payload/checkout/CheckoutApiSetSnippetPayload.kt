package com.selviren.mobile.sdk.core.analytics.model.payload.checkout

import com.selviren.mobile.sdk.core.analytics.model.payload.AnalyticsPayload

/**
 * Payload sent when Klarna API is used to set Klarna checkout snippet HTML
 */
internal data class CheckoutApiSetSnippetPayload(
    private val viewInstanceID: String?
) : AnalyticsPayload {

    /**
     * Same shape as the other checkout payloads: one "instanceId" entry, present even when the ID
     * is null.
     */
    override val parameters: Map<String, String?>?
        get() = mapOf(
            "instanceId" to viewInstanceID
        )

    override val category: String = "checkout"
}
