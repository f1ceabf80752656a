package com.selviren.mobile.sdk.core.webview.clients

import android.annotation.TargetApi
import android.os.Build
import android.util.Patterns
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

import com.selviren.mobile.sdk.core.analytics.model.payload.WebViewPayload
import com.selviren.mobile.sdk.core.di.SdkComponent
import com.selviren.mobile.sdk.core.di.createAnalyticsEvent
import com.selviren.mobile.sdk.core.di.sendAnalyticsEvent
import com.selviren.mobile.sdk.core.log.logError
import com.selviren.mobile.sdk.core.util.WeakReferenceDelegate
import com.selviren.mobile.sdk.core.util.platform.UriUtils
import com.selviren.mobile.sdk.core.util.platform.findActivity
import com.selviren.mobile.sdk.core.util.platform.openUri
import com.selviren.mobile.sdk.core.webview.WebViewStateController

/**
 * [WebViewClient] implementation with logic required for basic KlarnaMobileSDK communication over [WebView] with remote components.
 */
internal open class BaseComponentWebViewClient(
    parentComponent: SdkComponent,
    webViewStateController: WebViewStateController
) : CardScanningWebViewClient(parentComponent), SdkComponent {

    /**
     * Callback object to component's [WebView] state changes.
     */
    val webViewStateController: WebViewStateController? by WeakReferenceDelegate(webViewStateController)

    /**
     * Override for the webView client `shouldOverrideUrlLoading` when API is 21 or above.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?
    ): Boolean {
        // A null request yields the string "null", which matches no scheme and falls through to
        // handleOtherUrlSchema.
        val url = request?.url.toString()
        return handleUrl(view, url)
    }

    /**
     * Override for the webView client `shouldOverrideUrlLoading` when API is lower than 21.
     */
    @Suppress("DEPRECATION")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        return handleUrl(view, url)
    }

    /**
     * Handling click on a url that is opened in the **WebView**.
     * - If the url is a `http` or a `https` url, it will be opened in [CustomTabsIntent].
     * - If the url is pointing to a local file starting with `file://`, the navigation will continue in the WebView.
     * - Otherwise, it will be handled by [handleOtherUrlSchema].
     *
     * @param view The instance of [WebView].
     * @param url The url that the user clicked on.
     *
     * @return `true` if the url was handled successfully.
     */
    private fun handleUrl(view: WebView?, url: String?): Boolean {
        // Web links are handed to the sandbox browser; the WebView is told the load was handled
        // even when opening fails, so it never navigates there itself.
        return if (url?.startsWith("http://") == true || url?.startsWith("https://") == true) {
            openInCustomTab(url)
        } else if (url?.startsWith("file://") == true) {
            // We want to continue the navigation in the WebView, meaning returning false here.
            false
        } else {
            // This event is sent for every url that is neither http(s) nor file, including null.
            val message = "Failed to verify the provided url that was loaded in PaymentsWebView with Patterns.WEB_URL.matcher()"
            val event = createAnalyticsEvent(
                name = "failedToVerifyUrlForInternalBrowser",
                description = message
            ).withParams(mapOf("url" to (url ?: "not-available")))
            sendAnalyticsEvent(event)
            handleOtherUrlSchema(view, url)
        }
    }

    /**
     * Handler of all the other url schemas besides `http://|https://` and `file://`.
     *
     * Unsafe urls are rejected and reported. Otherwise the url is first opened through [openUri],
     * and if that fails, in the sandbox browser.
     *
     * @param url The url that was clicked on from the **WebView** browser. This can be a deeplink to other app or a fallback url.
     *
     * @return `true` in case the url was handled successfully.
     */
    fun handleOtherUrlSchema(
        view: WebView?,
        url: String?
    ): Boolean {
        fun accessWarning(url: String): String {
            return "BaseComponentWebViewClient.handleOtherUrlSchema(): URL \"$url\" is unsafe"
        }

        // A null url skips the safety check and ends in the failure path, returning false.
        if (url == null || UriUtils.isSafeUrl(url)) {
            if (url != null) {
                // First, let's check if the URL can be opened by an external activity
                if (integrationController
                    ?.context
                    ?.openUri(
                        fromComponent = this,
                        url = url,
                        null,
                        view = view,
                        externalActivityNotFoundErrorName = "externalActivityNotFound",
                        uriSyntaxExceptionErrorName = "fullscreenLoadUriSyntaxException"
                    ) == true
                ) {
                    // Returning true stops the WebView from loading the url itself.
                    return true
                }
                // If the URL is not handled, let's try to open it in a custom tab
                view?.findActivity()
                    ?.let { activity ->
                        if (sandboxBrowserController?.openUrl(activity = activity, url = url, failSilent = true, null) == true) {
                            // The sandbox browser is used only when the WebView is hosted in an
                            // activity; failSilent keeps a failure here from surfacing, so the
                            // failure event below is sent instead.
                            return true
                        }
                    }
            }
        } else {
            val message = accessWarning(url)
            logError(message)
            val event = createAnalyticsEvent(
                name = "movingFullscreenRejectedUnsecureUrl",
                description = message
            ).withParam("url" to url)
            // Role lookup needs the state controller, which is held weakly and may already be
            // gone, leaving the area null.
            val area = webViewStateController?.getRole(view)?.type
            val payload = WebViewPayload.create(view, area)
            sendAnalyticsEvent(event.build(payload))
            // Rejected urls still return true so the WebView does not load them itself.
            return true
        }

        val name = "failedToResolveFullscreenUrl"
        val description = "Failed to resolve $url when overriding fullscreen url loading"
        val event = createAnalyticsEvent(
            name = name,
            description = description
        )
        sendAnalyticsEvent(event)
        // False lets the WebView attempt the load itself after both external handlers failed.
        return false
    }

    /**
     * Opens the provided [url] in a custom tab through the sandbox browser.
     *
     * @param url URL to open.
     *
     * @return `true` if the URL was opened.
     */
    private fun openInCustomTab(url: String): Boolean {
        var isOpened = false
        // Only urls that match Patterns.WEB_URL are opened; others leave isOpened false.
        if (Patterns.WEB_URL.matcher(url).matches()) {
            // Any exception while opening is logged and reported as not opened instead of
            // propagating into the WebView callback.
            try {
                integrationController?.activity?.let { activity ->
                    if (sandboxBrowserController?.openUrl(activity = activity, url = url, failSilent = true, null) == true) {
                        isOpened = true
                    }
                }
            } catch (throwable: Throwable) {
                logError("Failed to load custom tabs intent for url $url, exception: ${throwable.message}")
            }
        }

        return isOpened
    }

    /**
     * Override of [WebViewClient.onPageFinished] method to ensure proper state management when webpage is fully loaded.
     *
     * @param view Instance of [WebView].
     * @param url Current URL address.
     */
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // Throws if view is null while the state controller is still reachable.
        webViewStateController?.onPageFinished(view!!)
    }

    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        // Each request is passed to the debug manager before default handling, which continues
        // with the normal network load.
        debugManager?.onRequest(request)
        return super.shouldInterceptRequest(view, request)
    }
}
