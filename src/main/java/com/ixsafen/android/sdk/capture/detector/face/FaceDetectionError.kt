/*
 * A Throwable that carries only a message, which defaults to an empty string.
 */
package com.ixsafen.android.sdk.capture.detector.face

internal class FaceDetectionError(override val message: String = "") : Throwable(message)
