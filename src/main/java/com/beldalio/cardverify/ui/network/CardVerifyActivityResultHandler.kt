package com.beldalio.cardverify.ui.network

import androidx.annotation.Keep

import com.beldalio.cardverify.ui.local.CardVerifyActivityResult

/**
 * Each outcome of the card verify activity maps to one call. The scan id may be null on any path,
 * so implementations must accept a missing id. Only cardScanned carries the scan result and the
 * versioned encrypted payload.
 */
@Keep
interface CardVerifyActivityResultHandler {

    /**
     * Called when the activity is launched and the user chooses to cancel, or hits the back
     * button before doing anything else.
     */
    fun userCanceled(scanId: String?)

    /**
     * Called when the camera permission is denied or when an unrecoverable camera error occurs
     */
    fun cameraError(scanId: String?)

    /**
     * Called when a critical analyzer is unable to perform its analysis.
     */
    fun analyzerFailure(scanId: String?)

    /**
     * Called when the user chooses to enter a verify card manually
     */
    fun enterManually(scanId: String?)

    /**
     * Called when a verify card is successfully scanned.
     */
    fun cardScanned(
        scanId: String?,
        instanceId: String?,
        scanResult: CardVerifyActivityResult,
        payloadVersion: Int,
        encryptedPayload: String,
    )

    /**
     * Called when the scanner is canceled for an unknown reason.
     */
    fun canceledUnknown(scanId: String?)

    /**
     * Called when the user is finished, but there was no card detected
     */
    fun userMissingCard(scanId: String?)
}
