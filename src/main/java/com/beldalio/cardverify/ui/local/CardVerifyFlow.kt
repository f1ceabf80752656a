/*
 * Runs a second verification pass over frames that were already saved, on top of the base flow
 * that checks the required IIN and last four. launchCompletionLoop builds an analyzer pool from
 * OCR, card-detect and name/expiry models. It wraps the pool in a FrameProcessingLoop whose
 * aggregator reports through a wrapping listener, then starts processing in the caller's scope.
 * The loop, its pool and its job are kept in three nullable fields. Both cancelFlow and the
 * success callback close or cancel whatever is still set and null it, so a later teardown path
 * finds nothing left to close.
 */
package com.beldalio.cardverify.ui.local

import android.content.Context

import androidx.annotation.Keep

import com.beldalio.cardverify.ui.base.BaseCardVerifyFlow
import com.beldalio.cardverify.ui.base.SavedFrame
import com.beldalio.cardverify.ui.base.VerifyConfig
import com.beldalio.cardverify.ui.local.result.CompletionLoopListener
import com.beldalio.cardverify.ui.local.result.CompletionLoopResult
import com.beldalio.cardverify.ui.local.result.InvalidReason
import com.newrelic.agent.android.instrumentation.LogInstrumentation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking

import mdi.sdk.AnalyzerLoopErrorListener
import mdi.sdk.AnalyzerPool
import mdi.sdk.CardDetectAnalyzer
import mdi.sdk.CardDetectModelManager
import mdi.sdk.CharacterClassifier
import mdi.sdk.CharacterClassifierModelManager
import mdi.sdk.CompletionLoopAggregator
import mdi.sdk.ExpiryDetector
import mdi.sdk.ExpiryModelManager
import mdi.sdk.FrameProcessingLoop
import mdi.sdk.LogConfig
import mdi.sdk.MainLoopAnalyzer
import mdi.sdk.NameAndExpiryAnalyzer
import mdi.sdk.OcrAnalyzer
import mdi.sdk.OcrModelManager
import mdi.sdk.ScanResultListener
import mdi.sdk.TextDetectModelManager
import mdi.sdk.TextDetector

/**
 * requiredIin, requiredLastFour and both listeners go straight to the base class. The two
 * extraction flags are kept only to configure the name/expiry analyzer when the pool is built.
 */
@Keep
open class CardVerifyFlow(
    requiredIin: String?,
    requiredLastFour: String?,
    private val enableNameExtraction: Boolean,
    private val enableExpiryExtraction: Boolean,
    scanResultListener: ScanResultListener,
    scanErrorListener: AnalyzerLoopErrorListener
) : BaseCardVerifyFlow(requiredIin, requiredLastFour, scanResultListener, scanErrorListener) {
    /**
     * All three fields stay null until launchCompletionLoop runs, and they return to null after
     * cancellation or a successful result.
     */
    private var completionLoop: FrameProcessingLoop? = null
    private var completionLoopAnalyzerPool: AnalyzerPool? = null
    private var completionLoopJob: Job? = null

    /**
     * Calls the base cancellation first, then stops this class's own resources. The job is
     * cancelled only if it is still active. Because every field is nulled, a second call does
     * nothing beyond the base call.
     */
    override fun cancelFlow() {
        super.cancelFlow()

        completionLoop?.cancel()
        completionLoop = null
        completionLoopAnalyzerPool?.closeAllAnalyzers()
        completionLoopAnalyzerPool = null
        completionLoopJob?.let { if (it.isActive) it.cancel() }
        completionLoopJob = null
    }

    /**
     * The aggregator is given savedFrames.size. The same pan goes both to the main analyzer
     * factory and to the aggregator.
     */
    open suspend fun launchCompletionLoop(
        pan: String?,
        context: Context,
        verifyResultListener: CompletionLoopListener,
        savedFrames: Collection<SavedFrame>,
        isFastDevice: Boolean,
        coroutineScope: CoroutineScope
    ) {
        // A flow that was already cancelled builds nothing and calls no listener.
        if (canceled) {
            return
        }

        // When the pipeline is switched off this reports ModelDownloadFailure and builds no
        // analyzer pool or loop.
        if (!VerifyConfig.RUN_VERIFY_PIPELINE) {
            verifyResultListener.onCompletionLoopDone(
                CompletionLoopResult(
                    cardInvalidReason = InvalidReason.ModelDownloadFailure
                )
            )
            return
        }

        // Name extraction is enabled only when both enableNameExtraction and isFastDevice are
        // true. For example, if name extraction is enabled on a device that is not fast, the
        // factory receives false. Expiry extraction depends on its own flag alone.
        val analyzerPool = AnalyzerPool.create(
            MainLoopAnalyzer.Factory(
                pan,
                OcrAnalyzer.Factory(
                    context,
                    OcrModelManager.fetchModel(context, true, false),
                    0,
                    4
                ),
                CardDetectAnalyzer.Factory(
                    context,
                    CardDetectModelManager.fetchModel(context, true, false),
                    0,
                    4
                ),
                NameAndExpiryAnalyzer.Factory(
                    TextDetector.Factory(
                        context,
                        TextDetectModelManager.fetchModel(context, true, true)
                    ),
                    CharacterClassifier.Factory(
                        context,
                        CharacterClassifierModelManager.fetchModel(context, true, true)
                    ),
                    ExpiryDetector.Factory(
                        context,
                        ExpiryModelManager.fetchModel(context, true, true)
                    ),
                    enableNameExtraction && isFastDevice,
                    enableExpiryExtraction
                )
            )
        )
        // The pool is stored before the loop is built, so cancelFlow or the completion callback
        // can close its analyzers.
        completionLoopAnalyzerPool = analyzerPool

        completionLoop = FrameProcessingLoop(
            analyzerPool,
            CompletionLoopAggregator(
                context,
                pan,
                object : CompletionLoopListener {
                    // Tear down the loop before handing the result on
                    override suspend fun onCompletionLoopDone(result: CompletionLoopResult) {
                        // This path only drops the loop reference without calling cancel on it.
                        // cancelFlow, by contrast, cancels the loop.
                        completionLoop = null
                        completionLoopAnalyzerPool?.closeAllAnalyzers()
                        completionLoopAnalyzerPool = null
                        completionLoopJob?.let { if (it.isActive) it.cancel() }
                        completionLoopJob = null
                        verifyResultListener.onCompletionLoopDone(result)
                    }
                },
                savedFrames.size
            ),
            object : AnalyzerLoopErrorListener {
                override fun onAnalyzerFailure(t: Throwable): Boolean {
                    LogInstrumentation.e(
                        LogConfig.logTag,
                        "Completion loop analyzer failure",
                        t
                    )
                    // onAnalyzerFailure is not a suspend function, but onCompletionLoopDone is.
                    // runBlocking therefore holds the calling thread until the listener returns.
                    // On this error path the stored pool, loop and job fields are left as they
                    // are.
                    runBlocking {
                        verifyResultListener.onCompletionLoopDone(
                            CompletionLoopResult(
                                cardIsValid = false,
                                cardInvalidReason = InvalidReason.ProcessingFailure(t)
                            )
                        )
                    }
                    // Returning true reports the failure as handled; the result has already been
                    // sent as a ProcessingFailure with cardIsValid = false.
                    return true
                }

                override fun onResultFailure(t: Throwable): Boolean {
                    LogInstrumentation.e(
                        LogConfig.logTag,
                        "Completion loop result failures",
                        t
                    )
                    // Same handling as analyzer failures: log it, report ProcessingFailure with
                    // cardIsValid = false, then return true.
                    runBlocking {
                        verifyResultListener.onCompletionLoopDone(
                            CompletionLoopResult(
                                cardIsValid = false,
                                cardInvalidReason = InvalidReason.ProcessingFailure(t)
                            )
                        )
                    }
                    return true
                }
            }
        ).apply {
            // The Job returned by process is kept so that cancellation or completion can cancel it
            // if it is still active. Because apply runs before the assignment, processing starts
            // before the completionLoop field is set.
            completionLoopJob = process(savedFrames, coroutineScope)
        }
    }
}
