package shared.common.core.services.fraud

import android.content.Context
import com.kount.api.DataCollector
import rx.Single

/**
 * Kount device-data collection for fraud checks: one collection per Kount session id.
 */
class KountIntegration(private val context: Context, private val merchantId: Int) {
    /** Collects for [kountId]; emits the id when done, or the collector's error. */
    fun collect(kountId: String): Single<String> = Single.create { subscriber ->
        val collector = DataCollector.getInstance()
        // The collector is one shared instance, so context and merchant are set again before each
        // collection.
        collector.setContext(context)
        collector.setMerchantID(merchantId)
        collector.collectForSession(kountId, object : DataCollector.CompletionHandler {
            override fun completed(sessionID: String) {
                subscriber.onSuccess(sessionID)
            }

            override fun failed(sessionID: String, error: DataCollector.Error) {
                // The failure becomes the Single's error, with the session id and the collector's
                // error in the message.
                subscriber.onError(RuntimeException("Kount collection failed for $sessionID: $error"))
            }
        })
    }
}
