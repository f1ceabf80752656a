/*
 * Pairs one currency string with its list of country strings, as Gson maps them from JSON.
 */
package com.selviren.mobile.sdk.core.io.configuration.model.config

import com.google.gson.annotations.SerializedName

internal class CurrencyCountryCombo(
    @SerializedName("currency")
    val currency: String,
    @SerializedName("countries")
    val countries: List<String>
)
