package com.beldalio.cardverify.ui.base

/**
 * Scan settings. Only RUN_VERIFY_PIPELINE can change at run time; the other values are
 * compile-time constants.
 */
object VerifyConfig {
    /** Whether the completion loop runs the verify models. */
    @JvmField
    var RUN_VERIFY_PIPELINE = true

    /** Frames showing the required card that end the scan (they are the frames saved). */
    const val DESIRED_SAVED_FRAMES = 3

    /** The longest average time per frame (ms) of a device counted as fast. */
    const val FAST_DEVICE_MAX_FRAME_MILLIS = 100L
}
