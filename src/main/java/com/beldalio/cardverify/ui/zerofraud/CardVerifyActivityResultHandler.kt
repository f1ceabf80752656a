package com.beldalio.cardverify.ui.zerofraud

import androidx.annotation.Keep

import com.beldalio.cardverify.ui.local.CardVerifyActivityResult

/**
 * Callers receive scan outcomes through these callbacks; every one takes a nullable scanId, so
 * implementations must handle a missing id. Kept so the names survive shrinking.
 */
@Keep
interface CardVerifyActivityResultHandler {

    /**
     * This method is called when the user has successfully scanned a card.
     */
    fun cardScanned(
        scanId: String?,
        instanceId: String?,
        scanResult: CardVerifyActivityResult
    )

    /**
     * This method is called when the user chooses to enter the card manually.
     */
    fun enterManually(scanId: String?)

    /**
     * This method is called when the user cancels scanning from the scan page.
     */
    fun userCanceled(scanId: String?)

    /**
     * This method is called if scanning was canceled for an unknown reason.
     */
    fun canceledUnknown(scanId: String?)

    /**
     * This method is called if there is a camera error when scanning.
     */
    fun cameraError(scanId: String?)

    /**
     * This method is called if there is a runtime error when scanning.
     */
    fun analyzerFailure(scanId: String?)
}
