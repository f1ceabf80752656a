/*
 * Holds the current API token for the client and lets a new token value replace it while keeping
 * the same token kind and appId.
 */
package com.ixsafen.android.sdk.capture.token

import com.ixsafen.android.sdk.capture.errors.IxsafenException
import com.ixsafen.api.client.token.Token
import com.ixsafen.api.client.token.TokenProvider
import com.ixsafen.api.client.token.mobile.MobileToken
import com.ixsafen.api.client.token.sdk.SDKToken

internal open class IxsafenTokenProvider(
        var token: Token
): TokenProvider {

    override fun provideToken(): Token? = token

    /**
     * A token that is neither SDKToken nor MobileToken raises IxsafenException and leaves token
     * unchanged.
     */
    fun updateToken(tokenValue: String) {
        token = when (token) {
            is SDKToken -> {
                SDKToken(tokenValue, token.appId)
            }
            is MobileToken -> {
                MobileToken(tokenValue, token.appId)
            }
            else -> {
                throw IxsafenException("Unknown token type")
            }
        }
    }
}
