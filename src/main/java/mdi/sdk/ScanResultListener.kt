package mdi.sdk

import com.beldalio.cardverify.ui.base.SavedFrame

/**
 * Told how the card scan goes: each change of the scan state, then the scanned card.
 */
interface ScanResultListener {

    /**
     * Called for each new state; WrongCard carries the number that was read.
     */
    fun onScanStateChanged(state: ScanStateTracker.State)

    /** The card was scanned: its number, the frames saved while it was in view, the device's speed. */
    fun onScanComplete(pan: String, savedFrames: Collection<SavedFrame>, isFastDevice: Boolean)
}
