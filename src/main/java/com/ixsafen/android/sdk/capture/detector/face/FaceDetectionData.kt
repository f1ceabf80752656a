/*
 * Holds one detection result: a face box and a float, both defaulting to zero.
 */
package com.ixsafen.android.sdk.capture.detector.face

import android.graphics.Rect

data class FaceDetectionData(val boundingBox: Rect = Rect(), val faceAngle: Float = 0f)
