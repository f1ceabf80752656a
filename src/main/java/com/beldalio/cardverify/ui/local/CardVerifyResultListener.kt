package com.beldalio.cardverify.ui.local

import androidx.annotation.Keep

import com.beldalio.cardverify.ui.base.BaseCardVerifyResultListener
import com.beldalio.cardverify.ui.local.result.InvalidReason

/**
 * Kept so that its name and members survive minification, since apps call it as a public callback.
 */
@Keep
interface CardVerifyResultListener : BaseCardVerifyResultListener {
    /**
     * `cardVerificationComplete` is invoked when card verification is complete
     */
    fun cardVerificationComplete(
        scanResult: CardVerifyActivityResult,
        isCardValid: Boolean,
        cardValidationFailureReason: InvalidReason?,
        validationResultDetails: String?
    )

    /**
     * `cameraError` is invoked on a camera error
     */
    override fun cameraError(throwable: Throwable?)

    /**
     * `analyzerFailure` is invoked when an analyzer fails.
     */
    override fun analyzerFailure(throwable: Throwable?)

    /**
     * `userCanceled` is invoked when the user cancels.
     */
    override fun userCanceled()
}
