package com.ixsafen.android.sdk.capture.detector

import android.content.Context
import android.graphics.Bitmap
import android.graphics.ImageFormat

import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.ml.vision.common.FirebaseVisionImage
import com.google.firebase.ml.vision.common.FirebaseVisionImageMetadata
import com.ixsafen.android.sdk.capture.analytics.IdentityInteractor
import com.ixsafen.android.sdk.capture.ui.camera.DocumentDetectionFrame
import com.ixsafen.android.sdk.capture.utils.ImageUtils

/**
 * Owns a FirebaseApp named per integrating app, so several SDK instances or the host's default app
 * never share detector state.
 */
open class FirebaseDetector(val context: Context, identityInteractor: IdentityInteractor) {
    private val firebaseAppName: String = "ixsafen-android-sdk-" + identityInteractor.appName

    init {
        // initialize a separately named FirebaseApp for this detector
        try {
            FirebaseApp.s(context, FirebaseOptions.Builder().apply {
                b(firebaseAppName)
                c(firebaseAppName)
            }.a(), firebaseAppName)
        } catch (ignored: IllegalStateException) {
            // Thrown when a FirebaseApp with this name is already initialized
        }
    }

    /**
     * Looks up the app registered in init; init swallows only the duplicate-name case, so this
     * lookup assumes registration succeeded once.
     */
    protected fun firebaseApp(): FirebaseApp = FirebaseApp.l(firebaseAppName)

    /**
     * Decodes the JPEG at the frame's size, crops to outerFrame, then recycles the full bitmap
     * because only the crop is kept.
     */
    fun visionImageFromJpeg(frame: DocumentDetectionFrame): FirebaseVisionImage =
        ImageUtils().decodeScaledResource(frame.yuv, frame.frameWidth, frame.frameHeight, Bitmap.Config.ARGB_8888)
            .run { Bitmap.createBitmap(this, frame.outerFrame.left, frame.outerFrame.top, frame.outerFrame.width, frame.outerFrame.height).also { recycle() } }
            .run { FirebaseVisionImage.a(this) }

    /**
     * Wraps raw NV21 preview bytes without copying into a bitmap; width, height and rotation must
     * match the preview buffer.
     */
    fun visionImageFromYuv(frame: DocumentDetectionFrame): FirebaseVisionImage =
        FirebaseVisionImageMetadata.Builder().apply {
            e(frame.previewWidth)
            c(frame.previewHeight)
            b(ImageFormat.NV21)
            d(frame.rotation)
        }
            .a()
            .run { FirebaseVisionImage.b(frame.yuv, this) }
}
