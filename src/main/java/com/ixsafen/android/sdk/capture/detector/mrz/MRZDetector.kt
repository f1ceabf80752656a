/*
 * Decodes a camera frame into a bitmap, keeps only the bottom third of the document outline, runs
 * on-device text recognition on that strip and reports on frameDataSubject whether the text passes
 * MRZValidator. Detection is asynchronous: detect returns at once and the outcome arrives later on
 * a Task listener. Each outcome, success or failure, emits one Boolean, completes the subject and
 * swaps in a fresh one. A subscriber must therefore subscribe before calling detect, since
 * PublishSubject does not replay, and must re-read frameDataSubject to hear the next result.
 */
package com.ixsafen.android.sdk.capture.detector.mrz

import android.content.Context
import android.graphics.Bitmap

import com.google.android.gms.tasks.Task
import com.google.firebase.ml.vision.FirebaseVision
import com.google.firebase.ml.vision.common.FirebaseVisionImage
import com.google.firebase.ml.vision.text.FirebaseVisionText
import com.google.firebase.ml.vision.text.FirebaseVisionTextRecognizer
import com.ixsafen.android.sdk.capture.analytics.IdentityInteractor
import com.ixsafen.android.sdk.capture.detector.FirebaseDetector
import com.ixsafen.android.sdk.capture.ui.camera.DocumentDetectionFrame
import com.ixsafen.android.sdk.capture.ui.camera.Frame
import com.ixsafen.android.sdk.capture.utils.ImageUtils

import io.reactivex.subjects.PublishSubject

internal class MRZDetector(
    context: Context,
    identityInteractor: IdentityInteractor
) : FirebaseDetector(context, identityInteractor) {

    /**
     * Replaced by close() after every result, so any reference taken earlier receives at most one
     * value and then completion.
     */
    var frameDataSubject: PublishSubject<Boolean> = PublishSubject.create()

    fun detect(frame: DocumentDetectionFrame) {

        // Only the lower third of the document frame, where the MRZ lines are, is recognized
        val mrzBitmap = ImageUtils()
            .decodeScaledResource(frame.yuv, frame.frameWidth, frame.frameHeight)
            .let { bitmap ->
                Bitmap.createBitmap(
                    bitmap,
                    frame.outerFrame.left,
                    calculateCroppedYCoordinate(frame.outerFrame),
                    frame.outerFrame.width,
                    calculateCroppedHeight(frame.outerFrame)
                ).also {
                    // Only the cropped strip is passed on, so the full decoded frame is released
                    // here.
                    bitmap.recycle()
                }
            }
        // Recognition runs in the background; the result is handled only by the listeners attached
        // next.
        val mrzDetectorResult = getMRZDetector().processImage(FirebaseVisionImage.fromBitmap(mrzBitmap))

        addSuccessAndFailureListeners(mrzDetectorResult)
    }

    private fun addSuccessAndFailureListeners(task: Task<FirebaseVisionText>) {
        task.addOnSuccessListener { firebaseVisionText ->

            val (isValid, _) = MRZValidator().validate(firebaseVisionText.text)

            frameDataSubject.apply {
                onNext(isValid)
                onComplete()
                close()
            }
        }
        // Recognition errors are reported as an invalid frame, so subscribers always get exactly
        // one value.
        task.addOnFailureListener {
            frameDataSubject.apply {
                onNext(false)
                onComplete()
                close()
            }
        }
    }

    /**
     * Integer division, e.g. a height of 300 gives a strip 100 pixels tall.
     */
    private fun calculateCroppedHeight(outerFrame: Frame) = outerFrame.height / 3

    /**
     * Starts two thirds down the outline: top 100 and height 300 give y = 100 + 200 = 300, so with
     * the height above the crop covers rows 300 to 399.
     */
    private fun calculateCroppedYCoordinate(outerFrame: Frame) = (outerFrame.top + outerFrame.height * 2 / 3)

    private fun close() {
        frameDataSubject = PublishSubject.create()
    }

    /**
     * Text recognizer bound to the app that the base class returns from firebaseApp().
     */
    private fun getMRZDetector(): FirebaseVisionTextRecognizer {
        return FirebaseVision.getInstance(firebaseApp()).onDeviceTextRecognizer
    }
}
