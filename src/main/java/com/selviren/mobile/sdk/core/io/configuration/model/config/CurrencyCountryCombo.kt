package com.selviren.mobile.sdk.core.io.configuration.model.config

import mdi.sdk.sq6

/**
 * One currency paired with the list of countries it applies to.
 */
internal class CurrencyCountryCombo(
    @sq6("currency")
    val currency: String,
    @sq6("countries")
    val countries: List<String>
)
