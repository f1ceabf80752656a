package com.ixsafen.android.sdk.capture.ui.options

import com.ixsafen.android.sdk.capture.ui.CaptureType

/**
 * The capture steps the welcome screen lists, in order.
 */
internal data class WelcomeScreenOptions(val flowSteps: List<CaptureType>)
