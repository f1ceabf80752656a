/*
 * Builds the analytics payload sent when a checkout view is initialized. It reports the return
 * URL, resource endpoint and view instance ID as string parameters under the checkout category.
 */
package com.selviren.mobile.sdk.core.analytics.model.payload.checkout

import com.selviren.mobile.sdk.api.KlarnaResourceEndpoint
import com.selviren.mobile.sdk.core.analytics.model.payload.AnalyticsPayload

/**
 * Payload sent when Klarna CheckoutView is initialized in the Klarna SDK
 */
internal data class CheckoutViewInitializedPayload(
    private val returnURL: String?,
    private val resourceEndpoint: KlarnaResourceEndpoint,
    private val viewInstanceID: String?
) : AnalyticsPayload {

    /**
     * The map is rebuilt on every read. The endpoint is reported through its name, and a null URL
     * or instance ID stays null.
     */
    override val parameters: Map<String, String?>?
        get() = mapOf(
            "returnUrl" to returnURL,
            "resourceEndpoint" to resourceEndpoint.name,
            "instanceId" to viewInstanceID
        )

    override val category: String = "checkout"
}
