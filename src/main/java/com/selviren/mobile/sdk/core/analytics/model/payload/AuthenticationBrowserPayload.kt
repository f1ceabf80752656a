/*
 * Records a URL together with whether an authentication browser is supported and the external
 * redirect URI. The constructor is private, so create is the only way to build one, and it reads
 * both extra values from HandshakeFeatures and IntentUtils at the moment it is called. Unlike the
 * other payloads, toMap always holds all three keys, with null values kept.
 */
package com.selviren.mobile.sdk.core.analytics.model.payload

import com.selviren.mobile.sdk.core.natives.HandshakeFeatures
import com.selviren.mobile.sdk.core.util.platform.IntentUtils

/**
 * A payload for analytics events, containing information about the authentication browser.
 */
internal class AuthenticationBrowserPayload private constructor(
    private val url: String?,
    private val isAuthenticationBrowserSupported: Boolean,
    private val authenticationRedirectUri: String?
) : AnalyticsPayload {

    companion object {
        /**
         * Creates a new [AuthenticationBrowserPayload] instance containing information about the authentication browser.
         */
        fun create(url: String?): AuthenticationBrowserPayload {
            return AuthenticationBrowserPayload(
                url = url,
                isAuthenticationBrowserSupported = HandshakeFeatures.isAuthenticationBrowserSupported,
                authenticationRedirectUri = IntentUtils.externalAuthenticationRedirectUri
            )
        }
    }

    /**
     * The redirect URI goes under the key "authenticationBrowserRedirectUri", and the flag becomes
     * "true" or "false".
     */
    override fun toMap(): Map<String, String?> = mapOf(
        "url" to url,
        "isAuthenticationBrowserSupported" to isAuthenticationBrowserSupported.toString(),
        "authenticationBrowserRedirectUri" to authenticationRedirectUri
    )

    override val payloadType: String = "authenticationBrowser"
}
