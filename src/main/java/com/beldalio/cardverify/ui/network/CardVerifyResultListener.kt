package com.beldalio.cardverify.ui.network

import androidx.annotation.Keep

import com.beldalio.cardverify.ui.base.BaseCardVerifyResultListener
import com.beldalio.cardverify.ui.local.CardVerifyActivityResult

/**
 * This result listener is implemented by a developer to listen for results from a scan action.
 */
@Keep
interface CardVerifyResultListener : BaseCardVerifyResultListener {

    /**
     * The user successfully scanned their card.
     */
    fun cardVerificationComplete(
        scanResult: CardVerifyActivityResult,
        payloadVersion: Int,
        encryptedPayload: String,
    )

    /**
     * The user decided to cancel scanning with the back button or camera permission denial.
     */
    override fun userCanceled()

    /**
     * The camera could not be opened.
     */
    override fun cameraError(throwable: Throwable?)

    /**
     * The analyzer component experienced a terminal failure.
     */
    override fun analyzerFailure(throwable: Throwable?)
}
