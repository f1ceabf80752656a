package com.selviren.mobile.sdk.core.ui

import android.view.View
import com.selviren.mobile.sdk.core.util.TimeUtil

/**
 * Simple double tap and ghost tap safe click listener
 *
 * @param thresholdMillis Minimum time between click events that will be performed
 * @param action Callback action - will be performed for first tap and if at least [thresholdMillis] is passed from the last tap
 */
class SingleClickListener(
    private val thresholdMillis: Long = DEFAULT_THRESHOLD_MILLIS,
    val action: (v: View?) -> Unit
) : View.OnClickListener {

    /**
     * Last click time. Only set at the end of [onClick] callback
     */
    private var lastClickMillis = 0L

    /**
     * Runs on the main thread per View.OnClickListener, so the timestamp needs no synchronization.
     */
    override fun onClick(v: View?) {
        // Check if this is first click or at least a threshold passed
        val isEnabled = TimeUtil.elapsedRealtime() - lastClickMillis > thresholdMillis
        // Strict comparison: a tap exactly thresholdMillis after the previous one is still
        // swallowed.
        if (isEnabled) {
            // The timestamp is refreshed even for blocked taps, so rapid repeated tapping keeps
            // extending the block window.
            action(v)
        }
        // Update last click timestamp
        lastClickMillis = TimeUtil.elapsedRealtime()
    }

    companion object {
        /**
         * Default delay between ghost taps where consecutive taps will be blocked
         */
        const val DEFAULT_THRESHOLD_MILLIS = 250L
    }
}
