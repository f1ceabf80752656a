package com.beldalio.cardverify.ui.base

import mdi.sdk.CameraFrame

/** A camera frame kept while the scanned card was in view, for the completion loop. */
data class SavedFrame(val frame: CameraFrame)
