/*
 * Logs each Custom Tabs callback it overrides at debug level, with all of its arguments, and
 * forwards every one except onNavigationEvent to the androidx CustomTabsCallback base. It is open
 * so that behavior can be layered on top. CustomTabsStateCallback calls these overrides before it
 * changes its state, so the log line always comes first.
 */
package com.selviren.mobile.sdk.core.natives.browser.customtabs.callback

import android.net.Uri
import android.os.Bundle
import androidx.browser.customtabs.CustomTabsCallback
import com.selviren.mobile.sdk.core.log.logDebug

internal open class CustomTabsLoggingCallback : CustomTabsCallback() {

    /**
     * The base handler runs first, then the name and Bundle are logged; a null Bundle prints as
     * null in the message.
     */
    override fun extraCallback(callbackName: String, args: Bundle?) {
        super.extraCallback(callbackName, args)
        logDebug(this, "extraCallback: $callbackName, $args")
    }

    /**
     * Logs before delegating because the base call's result is returned directly as this method's
     * result.
     */
    override fun extraCallbackWithResult(callbackName: String, args: Bundle?): Bundle? {
        logDebug(this, "extraCallbackWithResult: $callbackName, $args")
        return super.extraCallbackWithResult(callbackName, args)
    }

    override fun onActivityLayout(left: Int, top: Int, right: Int, bottom: Int, state: Int, extras: Bundle) {
        super.onActivityLayout(left, top, right, bottom, state, extras)
        logDebug(this, "onActivityLayout: $left, $top, $right, $bottom, $state, $extras")
    }

    override fun onActivityResized(height: Int, width: Int, extras: Bundle) {
        super.onActivityResized(height, width, extras)
        logDebug(this, "onActivityResized: $height, $width, $extras")
    }

    override fun onMessageChannelReady(extras: Bundle?) {
        super.onMessageChannelReady(extras)
        logDebug(this, "onMessageChannelReady: $extras")
    }

    override fun onMinimized(extras: Bundle) {
        super.onMinimized(extras)
        logDebug(this, "onMinimized: $extras")
    }

    /**
     * The event code is only logged here. CustomTabsStateCallback calls this for the log line and
     * then interprets the code itself.
     */
    override fun onNavigationEvent(navigationEvent: Int, extras: Bundle?) {
        logDebug(this, "onNavigationEvent: $navigationEvent, $extras")
    }

    override fun onPostMessage(message: String, extras: Bundle?) {
        super.onPostMessage(message, extras)
        logDebug(this, "onPostMessage: $message, $extras")
    }

    override fun onRelationshipValidationResult(relation: Int, requestedOrigin: Uri, result: Boolean, extras: Bundle?) {
        super.onRelationshipValidationResult(relation, requestedOrigin, result, extras)
        logDebug(this, "onRelationshipValidationResult: $relation, $requestedOrigin, $result, $extras")
    }

    override fun onUnminimized(extras: Bundle) {
        super.onUnminimized(extras)
        logDebug(this, "onUnminimized: $extras")
    }

    override fun onWarmupCompleted(extras: Bundle) {
        super.onWarmupCompleted(extras)
        logDebug(this, "onWarmupCompleted: $extras")
    }
}
