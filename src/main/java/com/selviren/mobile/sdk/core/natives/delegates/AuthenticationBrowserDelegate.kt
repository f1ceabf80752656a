/*
 * Handles WebView messages whose action is "showAuthenticationBrowser" by checking the URL they
 * carry, opening it through sandboxBrowserController and answering with a
 * "showAuthenticationBrowserResponse" message sent back to the sender under the same messageId.
 * handleMessage runs its checks in a fixed order: busy state, blank URL, URL whitelist, host
 * Activity, then opening the URL. When opening succeeds, no reply is sent right away. Instead,
 * ResultListener sends the reply later from the result callbacks. Each reply and failure is also
 * reported through trackEvent or trackError, which add the URL to the analytics payload.
 */
package com.selviren.mobile.sdk.core.natives.delegates

import android.app.Activity
import android.content.Intent
import android.net.Uri

import com.selviren.mobile.sdk.core.analytics.Analytics.Event
import com.selviren.mobile.sdk.core.analytics.model.payload.AuthenticationBrowserPayload
import com.selviren.mobile.sdk.core.communication.WebViewMessage
import com.selviren.mobile.sdk.core.communication.extensions.u
import com.selviren.mobile.sdk.core.di.SdkComponent
import com.selviren.mobile.sdk.core.di.buildErrorEvent
import com.selviren.mobile.sdk.core.di.buildEvent
import com.selviren.mobile.sdk.core.di.send
import com.selviren.mobile.sdk.core.log.logError
import com.selviren.mobile.sdk.core.natives.NativeFunctionsController
import com.selviren.mobile.sdk.core.natives.NativeFunctionsDelegate
import com.selviren.mobile.sdk.core.natives.browser.SandboxBrowserController
import com.selviren.mobile.sdk.core.util.WeakReferenceDelegate
import com.selviren.mobile.sdk.core.util.platform.findActivity
import com.selviren.mobile.sdk.core.util.platform.getQueryValue

/**
 * A Native Functions delegate that supports opening the user browser when the action is "showAuthenticationBrowser".
 */
class AuthenticationBrowserDelegate : NativeFunctionsDelegate, SdkComponent {

    /**
     * Backing store for parentComponent, so the property's get and set go through
     * WeakReferenceDelegate instead of a plain field.
     */
    private val parentComponentDelegate = WeakReferenceDelegate<SdkComponent>()

    /** The parent [SdkComponent] for [AuthenticationBrowserDelegate]. It is an optional param */
    override var parentComponent: SdkComponent? by parentComponentDelegate

    /** @suppress */
    override fun handleMessage(message: WebViewMessage, nativeFunctionsController: NativeFunctionsController) {
        // A message with another action gets no reply at all, only a log line.
        if (!canHandle(message)) {
            logError("handleMessage: Can only handle messages with action showAuthenticationBrowser.")
            return
        }

        // The start event is sent before any check, so even rejected requests record a start.
        trackEvent(Event.AUTHENTICATION_BROWSER_START, message.params.u())

        // If the browser is already in progress, notify the caller
        if (sandboxBrowserController?.e() == true) {
            // Replies without a message field, and the request ends here without opening anything.
            sendResponse(nativeFunctionsController, message, mapOf("success" to "false", "reason" to ALREADY_IN_PROGRESS_REASON))
            trackEvent(Event.AUTHENTICATION_BROWSER_ALREADY_IN_PROGRESS, message.params.u())
            return
        }

        // First, check the URL
        val url = message.params.u()
        // Both branches return, and isNullOrBlank's contract lets Kotlin treat url as a non-null
        // String after this block.
        when {
            url.isNullOrBlank() -> {
                sendResponse(
                    nativeFunctionsController,
                    message,
                    mapOf(
                        "success" to "false",
                        "reason" to FAILED_REASON,
                        "message" to "'url' param is missing or blank."
                    )
                )
                // The payload gets the raw value, which may be null or blank here.
                trackError("authenticationBrowserUrlMissingError", "'url' param is missing or blank.", url)
                return
            }

            // If the configured whitelist is empty, every URL is rejected here.
            !isUrlWhitelisted(url) -> {
                sendResponse(
                    nativeFunctionsController,
                    message,
                    mapOf(
                        "success" to "false",
                        "reason" to FAILED_REASON,
                        "message" to "Provided URL is not whitelisted."
                    )
                )
                trackError("authenticationBrowserUrlNotWhitelistedError", "Provided URL is not whitelisted.", url)
                return
            }
        }

        // Second, determine the best activity for opening the custom tab url
        val activity = message.wrapper?.webView?.findActivity()
        // The Activity is found from the WebView that sent the message, and a message without a
        // wrapper or webView ends up here too.
        if (activity == null) {
            sendResponse(
                nativeFunctionsController,
                message,
                mapOf(
                    "success" to "false",
                    "reason" to FAILED_REASON,
                    "message" to "Failed to find an Activity to open a custom tab."
                )
            )
            trackError(
                "authenticationBrowserFoundNoActivityError",
                "Failed to find an Activity to open a custom tab.",
                url
            )
            return
        }

        // Third, validating that the SandboxBrowserController is not null, otherwise we cannot open custom tab url.
        val controller = sandboxBrowserController
        // Tried our best to get activity, url and now SandboxBrowserController, now try to display the custom tab.
        // A missing controller fails the same way as a tab that does not open.
        if (controller?.openUrl(activity, url, false, ResultListener(nativeFunctionsController, message)) != true) {
            // Only a return value of exactly true counts as opened. In that case handleMessage
            // returns without replying, and the response comes later from ResultListener.
            sendResponse(
                nativeFunctionsController,
                message,
                mapOf("success" to "false", "reason" to FAILED_REASON, "message" to "Failed to open a custom tab.")
            )
            trackError("authenticationBrowserFailedToOpenCustomTabError", "Failed to open a custom tab.", url)
            return
        }
    }

    /** @suppress */
    override fun canHandle(message: WebViewMessage): Boolean {
        // Matching is exact and case-sensitive, so "ShowAuthenticationBrowser" is rejected.
        return message.action == "showAuthenticationBrowser"
    }

    /**
     * A listener to the [Activity.startActivityForResult] response.
     */
    private inner class ResultListener(
        private val controller: NativeFunctionsController,
        private val message: WebViewMessage
    ) : SandboxBrowserController.ActivityResultListener {
        /**
         * Sends no reply, so the caller's response still waits for a() or c().
         */
        override fun b() {
            // Do nothing, waiting for `a(resultCode: Int, intent: Intent?)` callback
        }

        override fun a(resultCode: Int, intent: Intent?) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    // handleRedirect returns Unit, which is never null, so the failure branch runs
                    // only when the intent or its data is null.
                    intent?.data?.let { handleRedirect(it) } ?: run {
                        sendResponse(
                            controller,
                            message,
                            mapOf(
                                "success" to "false",
                                "reason" to FAILED_REASON,
                                "message" to "Response Intent or its data is null."
                            )
                        )
                        trackError(
                            "authenticationBrowserMissingIntentOrDataError",
                            "Response Intent or its data is null.",
                            message.params.u()
                        )
                    }
                }

                // The cancel reply has success and reason fields but no message field.
                Activity.RESULT_CANCELED -> {
                    sendResponse(controller, message, mapOf("success" to "false", "reason" to "userCanceled"))
                    trackEvent(Event.AUTHENTICATION_BROWSER_USER_CANCELLED, message.params.u())
                }

                else -> {
                    // Any result code other than OK or CANCELED is reported as a generic failure.
                    sendResponse(
                        controller,
                        message,
                        mapOf(
                            "success" to "false",
                            "reason" to FAILED_REASON,
                            "message" to "Authentication failed with an unknown error."
                        )
                    )
                    trackError(
                        "authenticationBrowserActivityResultError",
                        "Authentication failed with an unknown error.",
                        message.params.u()
                    )
                }
            }
        }

        override fun c(errorMessage: String?) {
            // The same text goes into both the reply and the error event, so a null errorMessage
            // shows up as the generic text in both.
            val reason = errorMessage ?: "Authentication failed with an unknown error."
            sendResponse(
                controller,
                message,
                mapOf("success" to "false", "reason" to FAILED_REASON, "message" to reason)
            )
            trackError(
                "authenticationBrowserActivityStartFailureError",
                reason,
                message.params.u()
            )
        }

        private fun handleRedirect(uri: Uri) {
            sendResponse(controller, message, buildRedirectParams(uri))
            trackEvent(Event.AUTHENTICATION_BROWSER_REDIRECTED, message.params.u())
        }

        /**
         * Builds a success reply that forwards the redirect's query values. For example, if
         * getQueryValue gives "abc" for code and "" for state, the result is {success=true,
         * reason=redirected, param.code=abc}.
         */
        private fun buildRedirectParams(uri: Uri): Map<String, String> {
            val redirectParams = mutableMapOf<String, String>()
            redirectParams["success"] = "true"
            redirectParams["reason"] = "redirected"
            // The "param." prefix keeps query names from overwriting the success and reason keys.
            uri.queryParameterNames.forEach {
                uri.getQueryValue(it)
                    ?.takeIf { value -> value.isNotBlank() }
                    ?.let { value -> "param.$it" to value }
                    ?.let { pair -> redirectParams[pair.first] = pair.second }
            }
            return redirectParams
        }
    }

    /**
     * Checks if a given URL is whitelisted.
     * @return true if the URL is whitelisted, false otherwise.
     */
    fun isUrlWhitelisted(url: String): Boolean {
        // Falls back to defaultWhitelistedUrls only when some link in the configuration chain is
        // null, not when the configured list is empty.
        val regexList =
            configManager?.a()?.configuration?.featureToggles?.authenticationBrowserFeature?.whitelistedUrls ?: defaultWhitelistedUrls
        // Patterns are tried in order, and the first match returns true.
        for (regex in regexList) {
            try {
                // containsMatchIn finds a match anywhere in the URL. The default patterns use ^
                // and $, so for them the whole URL must match.
                if (regex.toRegex(RegexOption.IGNORE_CASE).containsMatchIn(url)) {
                    return true
                }
            } catch (t: Throwable) {
                // A pattern that fails to compile is logged and skipped, and the loop goes on to
                // the next pattern.
                logError("Failed to parse regex: $regex. Error: ${t.message}")
            }
        }
        // Reached when no pattern matches, including when the list is empty.
        return false
    }

    private fun sendResponse(
        nativeFunctionsController: NativeFunctionsController,
        message: WebViewMessage,
        params: Map<String, String>
    ) {
        // The reply swaps roles: it is sent from the controller's targetName to the original
        // sender, and it reuses messageId so the caller can pair the reply with its request.
        nativeFunctionsController.sendMessage(
            WebViewMessage(
                "showAuthenticationBrowserResponse",
                nativeFunctionsController.targetName,
                message.sender,
                message.messageId,
                params
            )
        )
    }

    private fun trackEvent(event: Event, url: String?) {
        send(buildEvent(event).withPayload(AuthenticationBrowserPayload.create(url)))
    }

    /**
     * Logs the reason locally as well as sending it as an error event.
     */
    private fun trackError(error: String, reason: String, url: String?) {
        logError(reason)
        send(buildErrorEvent(error, reason).withPayload(AuthenticationBrowserPayload.create(url)))
    }

    /**
     * Reason strings the WebView receives in the reply's "reason" field.
     */
    private companion object {
        const val ALREADY_IN_PROGRESS_REASON = "alreadyInProgress"
        const val USER_CANCELED_REASON = "userCanceled"
        const val REDIRECTED_REASON = "redirected"
        const val FAILED_REASON = "failed"

        // Adds default URLs to the whitelist in AuthenticationBrowserDelegate
        val defaultWhitelistedUrls = listOf(
            "^https://(([a-zA-Z0-9-]+\\.)+)?klarna\\.(net|com)((\\/|\\?).*)?\$", // *.klarna.net|com
            "^https://(([a-zA-Z0-9-]+\\.)+)?klarnacdn\\.net((\\/|\\?).*)?\$"   // *.klarnacdn.net
        )
    }
}
