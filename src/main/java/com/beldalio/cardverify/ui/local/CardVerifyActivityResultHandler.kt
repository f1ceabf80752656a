package com.beldalio.cardverify.ui.local

import androidx.annotation.Keep

/** Receives the result of the card verify screen that [CardVerifyActivity.parseVerifyResult] reads. */
@Keep
interface CardVerifyActivityResultHandler {

    /** A card was scanned: its number, name and expiry as read, whether it is valid, why not, and the details. */
    fun cardScanned(
        pan: String,
        name: String?,
        expiryMonth: String?,
        expiryYear: String?,
        isValid: Boolean,
        invalidReason: String?,
        details: String?
    )

    /**
     * The methods below take no arguments. Each reports only which way the screen ended, with no
     * card details.
     */
    fun canceledUnknown()

    fun userCanceled()

    fun userMissingCard()

    fun cameraError()

    fun analyzerFailure()

    fun enterManually()
}
