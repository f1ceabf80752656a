package com.selviren.mobile.sdk.core.io.configuration.model.config

import mdi.sdk.sq6

/**
 * Binds supportedCurrencyCountryCombos from configuration into a list of combos.
 */
internal class CanMakePaymentFeature(
    @sq6("supportedCurrencyCountryCombos")
    val supportedCurrencyCountryCombos: List<CurrencyCountryCombo>
)
