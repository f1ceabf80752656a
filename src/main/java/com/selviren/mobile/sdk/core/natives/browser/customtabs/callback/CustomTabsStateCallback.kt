/*
 * Keeps the latest known Custom Tabs session state in one property, starting at PREPARED. Browser
 * callbacks update it after the logging parent has run, and markLaunched and markDisconnected let
 * the owner set it directly. No order is enforced, so the last event wins, except that a launch
 * mark is ignored once the tab is past launch.
 */
package com.selviren.mobile.sdk.core.natives.browser.customtabs.callback

import android.os.Bundle
import androidx.browser.customtabs.CustomTabsCallback
import com.selviren.mobile.sdk.core.natives.browser.customtabs.CustomTabsState

internal class CustomTabsStateCallback : CustomTabsLoggingCallback() {

    var state: CustomTabsState = CustomTabsState.PREPARED
        private set

    override fun onMinimized(extras: Bundle) {
        super.onMinimized(extras)
        state = CustomTabsState.MINIMIZED
    }

    override fun onNavigationEvent(navigationEvent: Int, extras: Bundle?) {
        super.onNavigationEvent(navigationEvent, extras)
        // Only TAB_SHOWN and TAB_HIDDEN change state; any other value leaves it as is.
        when (navigationEvent) {
            CustomTabsCallback.TAB_SHOWN ->
                state = CustomTabsState.SHOWN

            CustomTabsCallback.TAB_HIDDEN ->
                state = CustomTabsState.HIDDEN
        }
    }

    override fun onUnminimized(extras: Bundle) {
        super.onUnminimized(extras)
        state = CustomTabsState.SHOWN
    }

    override fun onWarmupCompleted(extras: Bundle) {
        super.onWarmupCompleted(extras)
        state = CustomTabsState.WARMED_UP
    }

    /**
     * Does nothing from SHOWN, HIDDEN, MINIMIZED, DISCONNECTED or LAUNCHED, so a late call can't
     * overwrite a state the browser already reported.
     */
    fun markLaunched() {
        if (state == CustomTabsState.PREPARED ||
            state == CustomTabsState.WARMED_UP
        ) {
            state = CustomTabsState.LAUNCHED
        }
    }

    /**
     * Unconditional; a later callback can still move the state away from DISCONNECTED.
     */
    fun markDisconnected() {
        state = CustomTabsState.DISCONNECTED
    }
}
