package shared.common.core.events.app

import android.content.Context

/** Events about transfers. */
object TransactionEvents {
    /** A transfer was submitted (verified) in the JS screens. */
    data class Submitted(
        val context: Context,
        val transactionId: String,
        val firstTransaction: Boolean,
        val customerId: String?
    )
}
