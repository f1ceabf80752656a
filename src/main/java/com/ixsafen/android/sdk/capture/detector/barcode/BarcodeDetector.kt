/*
 * Runs PDF417 barcode detection on camera frames through the Firebase app set up by the base
 * class, and wraps each pass in an RxJava Single of BarcodeValidationResult. Realtime frames are
 * read as NV21 preview data, while other frames are decoded from JPEG and cropped to the outer
 * frame. While a realtime pass is running, further realtime calls get the omitted-frame result at
 * once. Every path, including empty scans and exceptions, emits a success result.
 */
package com.ixsafen.android.sdk.capture.detector.barcode

import android.content.Context

import com.google.firebase.ml.vision.FirebaseVision
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcode
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcodeDetector
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcodeDetectorOptions
import com.ixsafen.android.sdk.capture.analytics.IdentityInteractor
import com.ixsafen.android.sdk.capture.detector.FirebaseDetector
import com.ixsafen.android.sdk.capture.ui.camera.DocumentDetectionFrame
import com.ixsafen.android.sdk.capture.utils.asSingle
import com.ixsafen.android.sdk.capture.validation.device.BarcodeValidationResult

import io.reactivex.Single
import io.reactivex.SingleEmitter

internal open class BarcodeDetector(
    context: Context,
    identityInteractor: IdentityInteractor
) : FirebaseDetector(context, identityInteractor) {

    /**
     * Built on first use during a detect pass, not when the detector is constructed.
     */
    private val barcodeDetector: FirebaseVisionBarcodeDetector by lazy {
        initializeBarcodeDetector()
    }
    /**
     * Set when detect starts a realtime pass and cleared when that pass emits its result.
     */
    private var isRealtimeProcessingOngoing = false

    private fun initializeBarcodeDetector(): FirebaseVisionBarcodeDetector {
        val detectionOptions = FirebaseVisionBarcodeDetectorOptions.Builder().apply {
            b(FirebaseVisionBarcode.FORMAT_PDF417)
        }
            .a()

        return FirebaseVision.a(firebaseApp())
            .c(detectionOptions)
    }

    /**
     * Synchronized so that checking and setting isRealtimeProcessingOngoing happen as one step
     * across threads; non-realtime calls skip the gate entirely.
     */
    @Synchronized
    fun detect(documentFrame: DocumentDetectionFrame, isRealtimeAnalysis: Boolean = true): Single<BarcodeValidationResult> {
        if (isRealtimeProcessingOngoing && isRealtimeAnalysis) {
            return OMITTED_FRAME_ANALYSE_RESULT.asSingle()
        }
        if (isRealtimeAnalysis) isRealtimeProcessingOngoing = true

        // Each of the two task callbacks, or the catch block, emits the single result for this
        // pass.
        return Single.d { emitter ->
            try {
                val visionImage = if (isRealtimeAnalysis) {
                    visionImageFromYuv(documentFrame)
                } else {
                    visionImageFromJpeg(documentFrame)
                }

                val task = barcodeDetector.b(visionImage)
                task.f { emitter.onSuccessIfNotDisposed(it.toBarcodeResult(), isRealtimeAnalysis) }
                task.d { emitter.onSuccessIfNotDisposed(OMITTED_FRAME_ANALYSE_RESULT, isRealtimeAnalysis) }
            } catch (e: Exception) {
                emitter.onSuccessIfNotDisposed(OMITTED_FRAME_ANALYSE_RESULT, isRealtimeAnalysis)
            }
        }
    }

    /**
     * Clears the realtime flag before the disposed check, so the next realtime frame can be
     * analysed even if this result is never delivered.
     */
    private fun SingleEmitter<BarcodeValidationResult>.onSuccessIfNotDisposed(result: BarcodeValidationResult, realtime: Boolean) {
        if (realtime) isRealtimeProcessingOngoing = false
        if (!a()) onSuccess(result)
    }

    /**
     * rawValue keeps the last value found across barcodes, while data concatenates every string,
     * so two barcodes with "AB" and "CD" give data "ABCD".
     */
    private fun List<FirebaseVisionBarcode>.toBarcodeResult(): BarcodeValidationResult {
        var rawValue: String? = null
        var data = StringBuilder()
        if (this.isNotEmpty()) {
            forEach {
                it.a()?.a()?.let { string -> rawValue = string }
                it.c()?.let { string -> data.append(string) }
            }
        } else {
            return OMITTED_FRAME_ANALYSE_RESULT
        }

        // Data that is only whitespace counts as nothing found.
        return if (data.isNotBlank()) {
            BarcodeValidationResult(data = data.toString(),
                rawValue = rawValue,
                success = true)
        } else {
            OMITTED_FRAME_ANALYSE_RESULT
        }
    }

    companion object {
        /**
         * Passes no data or rawValue, and success is true, so a skipped frame is not reported as
         * an error.
         */
        private val OMITTED_FRAME_ANALYSE_RESULT = BarcodeValidationResult(success = true)
    }
}
