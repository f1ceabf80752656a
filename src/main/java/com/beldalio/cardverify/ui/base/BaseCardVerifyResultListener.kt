package com.beldalio.cardverify.ui.base

/**
 * The outcomes of the scan screen, each told once.
 */
interface BaseCardVerifyResultListener {

    /** The card was scanned: its number, the frames saved of it, and whether the device is fast. */
    fun cardScanned(pan: String?, frames: Collection<SavedFrame>, isFastDevice: Boolean)

    /** The user chose to enter the card by hand. */
    fun enterManually()

    /** The user does not have the card. */
    fun userMissingCard()

    /** The user closed the scanner. */
    fun userCanceled()

    /** The camera could not be opened. */
    fun cameraError(throwable: Throwable?)

    /** An analyzer failed. */
    fun analyzerFailure(throwable: Throwable?)
}
