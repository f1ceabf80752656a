package com.selviren.mobile.sdk.core.natives.browser.customtabs.callback

import android.os.Bundle
import com.selviren.mobile.sdk.core.natives.browser.customtabs.CustomTabsState

/**
 * Keeps the latest custom tabs state from callbacks; starts as PREPARED.
 */
internal class CustomTabsStateCallback : CustomTabsLoggingCallback() {

    var state: CustomTabsState = CustomTabsState.PREPARED
        private set

    override fun f(extras: Bundle) {
        super.f(extras)
        state = CustomTabsState.MINIMIZED
    }

    override fun g(navigationEvent: Int, extras: Bundle?) {
        super.g(navigationEvent, extras)
        // Only events 5 and 6 change state; any other value leaves it as is.
        when (navigationEvent) {
            5 ->
                state = CustomTabsState.SHOWN

            6 ->
                state = CustomTabsState.HIDDEN
        }
    }

    override fun j(extras: Bundle) {
        super.j(extras)
        state = CustomTabsState.SHOWN
    }

    override fun k(extras: Bundle) {
        super.k(extras)
        state = CustomTabsState.WARMED_UP
    }

    /**
     * Moves to LAUNCHED only from PREPARED or WARMED_UP, so a later call cannot overwrite SHOWN,
     * HIDDEN or MINIMIZED.
     */
    fun markLaunched() {
        if (state == CustomTabsState.PREPARED ||
            state == CustomTabsState.WARMED_UP
        ) {
            state = CustomTabsState.LAUNCHED
        }
    }

    /**
     * Applies from any state, with no check.
     */
    fun markDisconnected() {
        state = CustomTabsState.DISCONNECTED
    }
}
