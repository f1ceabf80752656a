package mdi.sdk

import com.beldalio.cardverify.ui.base.SavedFrame

import java.util.concurrent.ConcurrentLinkedQueue

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Runs frames through the analyzers of a pool, each analyzer taking the next frame in turn, and
 * hands each result to the aggregator. Failures go to the error listener; one it handles stops
 * the loop.
 */
class FrameProcessingLoop(
    private val analyzerPool: AnalyzerPool,
    private val aggregator: CompletionLoopAggregator,
    private val errorListener: AnalyzerLoopErrorListener,
) {
    /**
     * Set by cancel or by a handled failure on another thread; each worker checks it before taking
     * a frame.
     */
    @Volatile
    private var canceled = false
    private var job: Job? = null

    /** Starts the loop over [frames] in [coroutineScope]; the job it returns drives it. */
    fun process(frames: Collection<SavedFrame>, coroutineScope: CoroutineScope): Job {
        // poll hands each frame to exactly one worker; a worker stops when the queue is empty.
        val queue = ConcurrentLinkedQueue(frames)
        return coroutineScope.launch(Dispatchers.Default) {
            // One worker per analyzer, so no analyzer runs two frames at once.
            analyzerPool.analyzers.forEach { analyzer ->
                launch {
                    while (isActive && !canceled) {
                        val frame = queue.poll() ?: break
                        val prediction = try {
                            analyzer.analyze(frame)
                        } catch (t: Exception) {
                            // A failed frame is skipped; when the listener returns true, every
                            // worker stops after its current frame.
                            if (errorListener.onAnalyzerFailure(t)) canceled = true
                            continue
                        }
                        try {
                            aggregator.aggregateResult(prediction)
                        } catch (t: CancellationException) {
                            throw t
                        } catch (t: Exception) {
                            if (errorListener.onResultFailure(t)) canceled = true
                        }
                    }
                }
            }
        }.also { job = it }
    }

    /**
     * The flag also stops workers that do not reach a suspension point.
     */
    fun cancel() {
        canceled = true
        job?.cancel()
    }
}
