/*
 * Runs the scan in one coroutine on the default dispatcher. Each camera frame goes through OCR,
 * the number read feeds a ScanStateTracker, the frames read while the state is Found or Finished
 * are kept, and state changes and the final result go to the ScanResultListener. The loop ends at
 * the first Finished frame, at an analyzer failure the error listener chooses to stop on, when the
 * frame flow ends, or when cancelFlow cancels the job; the analyzer is closed in each case. The
 * companion fetches models ahead of time, and canceled keeps a canceled flow from starting again.
 */
package com.beldalio.cardverify.ui.base

import android.content.Context
import android.content.pm.PackageManager

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

import mdi.sdk.AnalyzerLoopErrorListener
import mdi.sdk.CameraFrame
import mdi.sdk.CardDetectModelManager
import mdi.sdk.CharacterClassifierModelManager
import mdi.sdk.ExpiryModelManager
import mdi.sdk.OcrAnalyzer
import mdi.sdk.OcrModelManager
import mdi.sdk.ScanResultListener
import mdi.sdk.ScanStateTracker
import mdi.sdk.TextDetectModelManager

/**
 * The scan: reads the card number from each camera frame, follows the scan state, saves the frames
 * that show the required card and, once enough do, tells the result listener.
 */
abstract class BaseCardVerifyFlow(
    private val requiredIin: String?,
    private val requiredLastFour: String?,
    private val scanResultListener: ScanResultListener,
    private val scanErrorListener: AnalyzerLoopErrorListener,
) {
    companion object {
        /** Fetches the models the scan needs, and the name and expiry ones when asked. */
        @JvmStatic
        suspend fun prepareScan(
            context: Context,
            apiKey: String,
            initializeNameAndExpiryExtraction: Boolean,
            forImmediateUse: Boolean,
        ) {
            OcrModelManager.fetchModel(context, forImmediateUse, false)
            CardDetectModelManager.fetchModel(context, forImmediateUse, false)
            if (initializeNameAndExpiryExtraction) {
                TextDetectModelManager.fetchModel(context, forImmediateUse, true)
                CharacterClassifierModelManager.fetchModel(context, forImmediateUse, true)
                ExpiryModelManager.fetchModel(context, forImmediateUse, true)
            }
        }

        /**
         * Only the two scan models are checked; the name and expiry models are not.
         */
        @JvmStatic
        fun isScanReady() = OcrModelManager.isReady() && CardDetectModelManager.isReady()

        @JvmStatic
        fun isSupported(context: Context) =
            context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
    }

    protected var canceled = false
        private set

    private var mainLoopJob: Job? = null

    /** Starts the scan over the camera's [frames] in [coroutineScope]. */
    fun startFlow(context: Context, frames: Flow<CameraFrame>, coroutineScope: CoroutineScope) {
        // After cancelFlow nothing is launched, so a canceled instance cannot be restarted.
        if (canceled) return
        mainLoopJob = coroutineScope.launch(Dispatchers.Default) {
            // The OCR model is fetched for immediate use inside the job, so the fetch and the
            // analyzer setup run off the main thread.
            val ocr = OcrAnalyzer.Factory(context, OcrModelManager.fetchModel(context, true, false), 0, 4)
                .newInstance()
            val scanState = ScanStateTracker(requiredIin, requiredLastFour, VerifyConfig.DESIRED_SAVED_FRAMES)
            val savedFrames = mutableListOf<SavedFrame>()
            // Both count only frames analyzed without error, so the average below skips failed
            // frames.
            var analyzed = 0
            var analysisNanos = 0L
            try {
                frames.first { frame ->
                    val started = System.nanoTime()
                    val pan = try {
                        ocr.analyze(frame).pan
                    } catch (t: Exception) {
                        // The error listener's answer becomes the predicate's result: true stops
                        // the scan as Finished would, and false goes on to the next frame.
                        return@first scanErrorListener.onAnalyzerFailure(t)
                    }
                    analysisNanos += System.nanoTime() - started
                    analyzed++
                    val previous = scanState.state
                    val state = scanState.next(pan)
                    // A frame is kept only when a number was read on it and the state is Found or
                    // Finished.
                    if (pan != null && (state == ScanStateTracker.State.Found || state == ScanStateTracker.State.Finished)) savedFrames += SavedFrame(frame)
                    if (state != previous) scanResultListener.onScanStateChanged(state)
                    if (state == ScanStateTracker.State.Finished && pan != null) {
                        // The average time per analyzed frame, with at least one counted here. For
                        // example, three frames taking 180,000,000ns in all average 60,000,000ns,
                        // which counts as fast only if FAST_DEVICE_MAX_FRAME_MILLIS is 60 or more.
                        val isFastDevice =
                            analysisNanos / analyzed <= VerifyConfig.FAST_DEVICE_MAX_FRAME_MILLIS * 1_000_000
                        scanResultListener.onScanComplete(pan, savedFrames.toList(), isFastDevice)
                    }
                    // True ends first, which stops collecting frames.
                    state == ScanStateTracker.State.Finished
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: NoSuchElementException) {
                // the camera closed before the scan was done
            } finally {
                // Runs on completion, flow end, failure and cancellation alike.
                ocr.close()
            }
        }
    }

    /** Stops the scan; a canceled flow starts nothing new. */
    open fun cancelFlow() {
        canceled = true
        mainLoopJob?.cancel()
        mainLoopJob = null
    }
}
