package mdi.sdk

import android.content.Context

import com.beldalio.cardverify.ui.local.result.CompletionLoopListener
import com.beldalio.cardverify.ui.local.result.CompletionLoopResult
import com.beldalio.cardverify.ui.local.result.InvalidReason

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Gathers the completion loop's results for the scanned card [pan]; once [frameCount] frames are
 * in, tells the listener. The card is valid when more than half of the frames show it: its number
 * read and a card detected. Name and expiry are the ones read most often.
 */
class CompletionLoopAggregator(
    context: Context,
    private val pan: String?,
    private val listener: CompletionLoopListener,
    private val frameCount: Int,
) {
    /**
     * Analyzer workers call aggregateResult at the same time, so predictions and done change only
     * under this lock.
     */
    private val mutex = Mutex()
    private val predictions = mutableListOf<MainLoopAnalyzer.Prediction>()
    private var done = false

    suspend fun aggregateResult(prediction: MainLoopAnalyzer.Prediction) {
        val result = mutex.withLock {
            // Once done is set, later frames are dropped, so the listener is told only once.
            if (done) return
            predictions += prediction
            if (predictions.size < frameCount) return
            done = true
            aggregate()
        }
        // The listener is called outside the lock, so other workers are not held up while it runs.
        listener.onCompletionLoopDone(result)
    }

    private fun aggregate(): CompletionLoopResult {
        val shown = predictions.count { it.panMatches && it.objectDetect.label == CardDetectModel.CARD }
        // Valid needs a given pan and a strict majority: 3 of 5 frames pass, 2 of 4 do not.
        val valid = pan != null && shown * 2 > predictions.size
        // A month counts only with a year from the same frame, so the two always come from one
        // reading.
        val expiry = mostCommon(predictions.mapNotNull { p ->
            p.nameAndExpiry.expiryMonth?.let { month -> p.nameAndExpiry.expiryYear?.let { month to it } }
        })
        return CompletionLoopResult(
            cardIsValid = valid,
            cardInvalidReason = if (valid) null else InvalidReason.ValidationFailure,
            objectDetectResults = predictions.map { it.objectDetect },
            bobResults = predictions.map { it.ocr },
            name = mostCommon(predictions.mapNotNull { it.nameAndExpiry.name }),
            expiryMonth = expiry?.first,
            expiryYear = expiry?.second,
        )
    }

    /**
     * Null when no frame gave a value.
     */
    private fun <T> mostCommon(values: List<T>): T? =
        values.groupingBy { it }.eachCount().maxByOrNull { it.value }?.key
}
