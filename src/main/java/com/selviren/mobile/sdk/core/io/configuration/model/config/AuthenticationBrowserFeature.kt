package com.selviren.mobile.sdk.core.io.configuration.model.config

import mdi.sdk.sq6

/**
 * Each entry of whitelistedUrls is bound from the JSON key of the same name.
 */
internal data class AuthenticationBrowserFeature(
    @sq6("whitelistedUrls")
    val whitelistedUrls: List<String>
)
