package com.selviren.mobile.sdk.core.util

import android.os.SystemClock

/**
 * Util for getting the time since startup, including sleep time
 */
object TimeUtil {
    /**
     * Get time since system boot, including sleep time, in milliseconds.
     */
    fun elapsedRealtime(): Long {
        // Monotonic clock, so wall-clock changes cannot make elapsed intervals negative.
        return SystemClock.elapsedRealtime()
    }
}
