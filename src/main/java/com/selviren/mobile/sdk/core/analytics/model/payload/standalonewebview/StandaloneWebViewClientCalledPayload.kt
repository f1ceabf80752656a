/*
 * Carries one web view client callback into analytics under the standalone web view source,
 * flattened to a string map.
 */
package com.selviren.mobile.sdk.core.analytics.model.payload.standalonewebview

import com.selviren.mobile.sdk.core.analytics.model.payload.AnalyticsPayload

internal data class StandaloneWebViewClientCalledPayload(
    private val method: String, private val url: String?, private val error: String?,
    private val extraParams: String? = null
) : AnalyticsPayload {

    override fun getSource(): String {
        return "standaloneWebView"
    }

    /**
     * Every key is always present, even when its value is null.
     */
    override fun toMap(): Map<String, String?> {
        return mapOf(
            "method" to method,
            "url" to url,
            "error" to error,
            "extraParams" to extraParams
        )
    }
}
