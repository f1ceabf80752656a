package com.selviren.mobile.sdk.core.natives.browser.customtabs.callback

import android.net.Uri
import android.os.Bundle
import com.selviren.mobile.sdk.core.log.logDebug
import mdi.sdk.nb1

/**
 * Logs every custom tabs callback at debug level and still runs the base behaviour, so subclasses
 * can track state on top.
 */
internal open class CustomTabsLoggingCallback : nb1() {

    override fun a(callbackName: String, args: Bundle?) {
        // Base call runs first so its handling happens before the log line.
        super.a(callbackName, args)
        logDebug(this, "extraCallback: $callbackName, $args")
    }

    override fun b(callbackName: String, args: Bundle?): Bundle? {
        // Logged before delegating, because the base result is returned directly.
        logDebug(this, "extraCallbackWithResult: $callbackName, $args")
        return super.b(callbackName, args)
    }

    override fun c(left: Int, top: Int, right: Int, bottom: Int, state: Int, extras: Bundle) {
        super.c(left, top, right, bottom, state, extras)
        logDebug(this, "onActivityLayout: $left, $top, $right, $bottom, $state, $extras")
    }

    override fun d(height: Int, width: Int, extras: Bundle) {
        super.d(height, width, extras)
        logDebug(this, "onActivityResized: $height, $width, $extras")
    }

    override fun e(extras: Bundle?) {
        super.e(extras)
        logDebug(this, "onMessageChannelReady: $extras")
    }

    override fun f(extras: Bundle) {
        super.f(extras)
        logDebug(this, "onMinimized: $extras")
    }

    /**
     * No super call here; only the log runs before subclass handling.
     */
    override fun g(navigationEvent: Int, extras: Bundle?) {
        logDebug(this, "onNavigationEvent: $navigationEvent, $extras")
    }

    override fun h(message: String, extras: Bundle?) {
        super.h(message, extras)
        logDebug(this, "onPostMessage: $message, $extras")
    }

    override fun i(relation: Int, requestedOrigin: Uri, result: Boolean, extras: Bundle?) {
        super.i(relation, requestedOrigin, result, extras)
        logDebug(this, "onRelationshipValidationResult: $relation, $requestedOrigin, $result, $extras")
    }

    override fun j(extras: Bundle) {
        super.j(extras)
        logDebug(this, "onUnminimized: $extras")
    }

    override fun k(extras: Bundle) {
        super.k(extras)
        logDebug(this, "onWarmupCompleted: $extras")
    }
}
