/*
 * Gson-mapped configuration holding the strings read from the JSON key whitelistedUrls.
 */
package com.selviren.mobile.sdk.core.io.configuration.model.config

import com.google.gson.annotations.SerializedName

internal data class AuthenticationBrowserFeature(
    @SerializedName("whitelistedUrls")
    val whitelistedUrls: List<String>
)
