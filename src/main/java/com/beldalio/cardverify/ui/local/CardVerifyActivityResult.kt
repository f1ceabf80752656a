package com.beldalio.cardverify.ui.local

import androidx.annotation.Keep

/** The card the scan found. */
@Keep
data class CardVerifyActivityResult(
    val pan: String?,
    val expiryDay: String?,
    val expiryMonth: String?,
    val expiryYear: String?,
    val networkName: String?,
    val cvc: String?,
    val legalName: String?,
)
