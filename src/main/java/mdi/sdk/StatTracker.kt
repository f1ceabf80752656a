package mdi.sdk

import android.os.SystemClock
import android.util.Log

/** Logs named moments of a scan with the time since the scan started. */
class StatTracker {
    /**
     * Elapsed realtime keeps counting in deep sleep and ignores wall-clock changes.
     */
    private val started = SystemClock.elapsedRealtime()

    fun track(name: String) {
        Log.d(LogConfig.logTag, "$name after ${SystemClock.elapsedRealtime() - started} ms")
    }
}
