package com.ixsafen.android.sdk.capture.ui

/**
 * The kinds of capture a flow can hold.
 */
internal enum class CaptureType {
    /**
     * The hosting activity lists only DOCUMENT and FACE on its welcome screen.
     */
    DOCUMENT,
    FACE,
    VIDEO
}
