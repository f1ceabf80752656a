/*
 * Runs ML Kit face detection on NV21 preview frames and reports the first face to whoever
 * subscribes to the Publisher that detect returns. One fast and one accurate detector are built
 * lazily and chosen on each call. A single shared metadata builder takes each frame's size and
 * rotation before it is built. On success, the face box is remapped for the frame rotation;
 * exceptions and task failures go only to the error subject. close shuts both detectors and swaps
 * in fresh frame subjects.
 */
package com.ixsafen.android.sdk.capture.detector.face

import android.content.Context
import android.graphics.ImageFormat
import android.graphics.Rect
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.firebase.ml.vision.FirebaseVision
import com.google.firebase.ml.vision.common.FirebaseVisionImage
import com.google.firebase.ml.vision.common.FirebaseVisionImageMetadata
import com.google.firebase.ml.vision.face.FirebaseVisionFace
import com.google.firebase.ml.vision.face.FirebaseVisionFaceDetector
import com.google.firebase.ml.vision.face.FirebaseVisionFaceDetectorOptions
import com.ixsafen.android.sdk.capture.analytics.IdentityInteractor
import com.ixsafen.android.sdk.capture.detector.FirebaseDetector
import com.ixsafen.android.sdk.capture.ui.camera.FaceDetectionFrame
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import org.reactivestreams.Publisher
import org.reactivestreams.Subscriber

internal open class FaceDetector(
    context: Context,
    identityInteractor: IdentityInteractor
) : FirebaseDetector(
    context,
    identityInteractor
) {
    /**
     * Options and detectors are lazy, so a detector for a mode is created the first time that mode
     * is used, or when close touches it.
     */
    private val accurateFaceDetectionOptions: FirebaseVisionFaceDetectorOptions by lazy {
        getFaceDetectorOptions(
            FirebaseVisionFaceDetectorOptions.ACCURATE
        )
    }
    private val fastFaceDetectionOptions: FirebaseVisionFaceDetectorOptions by lazy {
        getFaceDetectorOptions(
            FirebaseVisionFaceDetectorOptions.FAST
        )
    }
    private val fastDetector: FirebaseVisionFaceDetector by lazy {
        getFaceDetector(
            fastFaceDetectionOptions
        )
    }
    private val accurateDetector: FirebaseVisionFaceDetector by lazy {
        getFaceDetector(
            accurateFaceDetectionOptions
        )
    }

    /**
     * Every detect call shares this builder and overwrites its three values with the current
     * frame's before build.
     */
    private val metadataBuilder: FirebaseVisionImageMetadata.Builder by lazy {
        FirebaseVisionImageMetadata.Builder().apply { b(ImageFormat.NV21) }
    }

    /**
     * close replaces this instance, so subscribers of the old subject get nothing more and must
     * read the property again.
     */
    var faceDetectionSubject: PublishSubject<FaceDetectionFrame> = PublishSubject.create<FaceDetectionFrame>()
        private set
    var faceTrackingSubject: PublishSubject<FaceDetectionFrame> = PublishSubject.create<FaceDetectionFrame>()
        private set
    /**
     * Gets both exceptions thrown while starting detection and failures the task reports; close
     * never replaces it.
     */
    private val faceDetectionErrorsSubject: PublishSubject<FaceDetectionError> by lazy {
        PublishSubject.create<FaceDetectionError>()
    }

    /**
     * Enumeration that maps to ML Kit rotations.
     *
     * @see FirebaseVisionImageMetadata
     */
    private enum class Rotation(val identifier: Int) {
        /**
         * The identifiers match the integer rotation of the frame, and rotate looks the box up by
         * identifier.
         */
        ANGLE_0(0),
        ANGLE_90(1),
        ANGLE_180(2),
        ANGLE_270(3)
    }

    /**
     * Reading each lazy detector here creates any that was never used, and then closes it.
     */
    open fun close() {
        fastDetector.close()
        accurateDetector.close()
        faceDetectionSubject = PublishSubject.create()
        faceTrackingSubject = PublishSubject.create()
    }

    open fun observeFaceDetectionErrors(): Observable<FaceDetectionError> = faceDetectionErrorsSubject

    /**
     * Returns a cold Publisher: nothing runs until it is subscribed, and each subscription starts
     * a new detection of the same frame. The subscriber gets one onNext on success and no signal
     * on failure.
     */
    open fun detect(
        faceDetectionFrame: FaceDetectionFrame,
        detectionMode: Int = FirebaseVisionFaceDetectorOptions.FAST
    ): Publisher<FaceDetectionData> {
        return Publisher<FaceDetectionData> {
            // Only FAST picks the fast detector; any other value, including unknown ones, uses the
            // accurate one.
            val detector = when (detectionMode) {
                FirebaseVisionFaceDetectorOptions.FAST -> fastDetector
                else -> accurateDetector
            }
            // width, height and rotation of the preview frame
            val metadata: FirebaseVisionImageMetadata = metadataBuilder.also {
                it.e(faceDetectionFrame.previewWidth)
                it.c(faceDetectionFrame.previewHeight)
                it.d(faceDetectionFrame.rotation)
            }.build()
            // Catches exceptions thrown synchronously while building the image or calling
            // detectInImage; asynchronous failures reach the task's failure listener instead.
            guardForDetectorException {
                val task: Task<List<FirebaseVisionFace>> =
                    detector.detectInImage(FirebaseVisionImage.b(faceDetectionFrame.yuv, metadata))
                task.addSuccessAndFailureListeners(
                    rotation = faceDetectionFrame.rotation,
                    frameWidth = faceDetectionFrame.previewWidth,
                    frameHeight = faceDetectionFrame.previewHeight,
                    subscriber = it
                )
            }
        }
    }

    private fun Task<List<FirebaseVisionFace>>.addSuccessAndFailureListeners(
        rotation: Int = 0,
        frameWidth: Int = 0,
        frameHeight: Int = 0,
        subscriber: Subscriber<in FaceDetectionData>
    ) {
        // Only the first face is reported. An empty list still emits a default FaceDetectionData
        // with an empty Rect, so the subscriber gets a result for every successful frame.
        this.addOnSuccessListener(OnSuccessListener<List<FirebaseVisionFace>> { faces ->
            if (faces.isNotEmpty()) {
                val faceBoundingBox: Rect = faces.first().boundingBox
                subscriber.onNext(
                    FaceDetectionData(
                        faceBoundingBox.rotate(rotation, frameWidth, frameHeight),
                        faces.first().c()
                    )
                )
            } else subscriber.onNext(FaceDetectionData())
        })

        // A null exception message becomes an empty string.
        this.addOnFailureListener(OnFailureListener { exception ->
            faceDetectionErrorsSubject.onNext(FaceDetectionError(exception.message ?: ""))
        })
    }

    /**
     * Starts from a fresh builder and passes only the mode to b, so the fast and accurate options
     * differ only in that value.
     */
    private fun getFaceDetectorOptions(faceDetectionMode: Int): FirebaseVisionFaceDetectorOptions {
        return FirebaseVisionFaceDetectorOptions.Builder()
            .apply {
                b(faceDetectionMode)
            }.build()
    }

    /**
     * Detectors come from the FirebaseVision instance of the app that firebaseApp() returns.
     */
    private fun getFaceDetector(
        options: FirebaseVisionFaceDetectorOptions
    ): FirebaseVisionFaceDetector = FirebaseVision.getInstance(firebaseApp()).getVisionFaceDetector(
        options
    )

    /**
     * The exception is reported and not rethrown, so it never reaches the Publisher's subscriber.
     */
    private fun guardForDetectorException(function: () -> Unit) {
        try {
            function()
        } catch (e: Exception) {
            faceDetectionErrorsSubject.onNext(FaceDetectionError(e.message ?: ""))
        }
    }

    // Maps the bounding box in place according to the frame rotation.
    private fun Rect.rotate(rotation: Int, frameWidth: Int, frameHeight: Int): Rect {
        // An unknown rotation skips the when, and ANGLE_0 falls to else, so both leave the box
        // unchanged. All arguments to set are read before the box changes.
        Rotation.values().firstOrNull { it.identifier == rotation }?.let {
            when (it) {
                // With frameWidth 480 and a box of left 10, top 20, width 100 and height 50, the
                // result is left 410, top 10, right 460 and bottom 110.
                Rotation.ANGLE_90 -> this.set(
                    frameWidth.minus(this.top).minus(this.height()),
                    this.left,
                    frameWidth.minus(this.top),
                    this.left + this.width()
                )
                // Flips vertically only: with frameHeight 640, top 20 and height 50, the box gets
                // top 570 and bottom 620.
                Rotation.ANGLE_180 -> this.set(
                    this.left,
                    frameHeight.minus(this.top).minus(this.height()),
                    this.right,
                    frameHeight.minus(this.top)
                )
                // Swaps the axes: left 10, top 20, width 100 and height 50 become left 20, top 10,
                // right 70 and bottom 110.
                Rotation.ANGLE_270 -> this.set(
                    this.top,
                    this.left,
                    this.top + this.height(),
                    this.left + this.width()
                )
                else -> this
            }
        }
        // Returns the same Rect that was changed in place.
        return this
    }
}
