package shared.common.core.services.logging

import android.content.Context
import com.soldezo.orca.platform.auth.AuthSessionManager
import java.util.UUID

/**
 * The identifiers logs and the JS screens are tagged with: [deviceId] stays for the install;
 * [sessionId] is new each time the signed-in session changes (sign-in, sign-out).
 */
class LoggingIntegration(context: Context, authManager: AuthSessionManager) {
    val deviceId: String

    @Volatile
    var sessionId: String = UUID.randomUUID().toString()
        private set

    init {
        val prefs = context.getSharedPreferences("logging_integration", Context.MODE_PRIVATE)
        // Made once and stored, so the id stays the same across launches of this install.
        deviceId = prefs.getString(DEVICE_ID, null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString(DEVICE_ID, it).apply()
        }
        // The first value is skipped, so only later session changes make a new id.
        authManager.observeSession().skip(1).subscribe { sessionId = UUID.randomUUID().toString() }
    }

    private companion object {
        const val DEVICE_ID = "device_id"
    }
}
