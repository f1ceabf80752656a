/*
 * Records a standalone web view URL load as an analytics payload.
 */
package com.selviren.mobile.sdk.core.analytics.model.payload.standalonewebview

import com.selviren.mobile.sdk.core.analytics.model.payload.AnalyticsPayload

internal data class StandaloneWebViewNavigationLoadURLPayload(
    private val url: String?,
    private val method: LoadURLMethod
) : AnalyticsPayload {

    override fun getSource(): String {
        return "standaloneWebView"
    }

    /**
     * The type is fixed at remote, and the method is sent as its enum constant name.
     */
    override fun toMap(): Map<String, Any?> {
        return mapOf(
            "type" to "remote",
            "url" to url,
            "method" to method.name
        )
    }
}
