package com.beldalio.cardverify.ui.zerofraud

import androidx.annotation.Keep

import com.beldalio.cardverify.ui.base.BaseCardVerifyResultListener
import com.beldalio.cardverify.ui.local.CardVerifyActivityResult

/**
 * Kept so its names survive shrinking. Failure callbacks pass a nullable Throwable, so handlers
 * must not assume a cause is present.
 */
@Keep
interface CardVerifyResultListener : BaseCardVerifyResultListener {

    /**
     * This method is called when card verification is complete.
     */
    fun cardVerificationComplete(
        scanResult: CardVerifyActivityResult,
        payloadVersion: Int,
        encryptedPayload: String
    )

    /**
     * This method is called when the user cancels scanning from the scan page.
     */
    override fun userCanceled()

    /**
     * This method is called if there is a camera error when scanning.
     */
    override fun cameraError(throwable: Throwable?)

    /**
     * This method is called if there is a runtime error when scanning.
     */
    override fun analyzerFailure(throwable: Throwable?)
}
