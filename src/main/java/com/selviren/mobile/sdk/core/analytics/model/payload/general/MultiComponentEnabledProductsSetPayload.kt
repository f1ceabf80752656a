/*
 * Reports which products were enabled on a multi-component setup, as a single analytics parameter
 * under the component category.
 */
package com.selviren.mobile.sdk.core.analytics.model.payload.general

import com.selviren.mobile.sdk.api.KlarnaProduct
import com.selviren.mobile.sdk.core.analytics.model.payload.AnalyticsPayload

/**
 * Payload sent when MultiComponent.enabledProducts of the Klarna SDK was set
 */
internal data class MultiComponentEnabledProductsSetPayload(
    private val products: Collection<KlarnaProduct>
) : AnalyticsPayload {

    /**
     * Joins each product's value with commas and no spaces, so products with values a and b give
     * "a,b".
     */
    override val parameters: Map<String, String?>?
        get() = mapOf(
            "products" to products.joinToString(",") { it.value }
        )

    override val category: String = "component"
}
