/*
 * Gson-mapped configuration that lists the currency and country combinations under the
 * supportedCurrencyCountryCombos key.
 */
package com.selviren.mobile.sdk.core.io.configuration.model.config

import com.google.gson.annotations.SerializedName

internal class CanMakePaymentFeature(
    @SerializedName("supportedCurrencyCountryCombos")
    val supportedCurrencyCountryCombos: List<CurrencyCountryCombo>
)
