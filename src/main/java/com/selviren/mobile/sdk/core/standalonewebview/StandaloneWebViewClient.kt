package com.selviren.mobile.sdk.core.standalonewebview

import android.annotation.TargetApi
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Build
import android.webkit.PermissionRequest
import android.webkit.RenderProcessGoneDetail
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.net.Uri
import com.selviren.mobile.sdk.api.standalonewebview.KlarnaStandaloneWebView
import com.selviren.mobile.sdk.api.standalonewebview.KlarnaStandaloneWebViewClient
import com.selviren.mobile.sdk.core.CommonSDKController
import com.selviren.mobile.sdk.core.analytics.Analytics
import com.selviren.mobile.sdk.core.analytics.model.payload.standalonewebview.StandaloneWebViewClientCalledPayload
import com.selviren.mobile.sdk.core.di.SdkComponent
import com.selviren.mobile.sdk.core.di.createAnalyticsEvent
import com.selviren.mobile.sdk.core.di.sendAnalyticsEvent
import com.selviren.mobile.sdk.core.util.WeakReferenceDelegate
import com.selviren.mobile.sdk.core.util.platform.toErrorName
import com.selviren.mobile.sdk.core.webview.clients.BaseComponentWebChromeClient
import com.selviren.mobile.sdk.core.webview.clients.CardScanningWebViewClient

/**
 * StandaloneWebViewClient class containing custom implementation of WebViewClient and WebChromeClient wrapped in
 * the same class, forwarding the calls of both to the merchant's client.
 */
internal class StandaloneWebViewClient(
    standaloneWebView: KlarnaStandaloneWebView,
    parentComponent: SdkComponent,
    merchantClient: KlarnaStandaloneWebViewClient?,
    commonSDKController: CommonSDKController,
) : SdkComponent {
    /**
     * Reference to a component in parent hierarchy.
     */
    override var parentComponent: SdkComponent? by WeakReferenceDelegate(parentComponent)

    /**
     * The webview for using this API.
     */
    internal val standaloneWebView: KlarnaStandaloneWebView by WeakReferenceDelegate(standaloneWebView)

    /**
     * The merchant's KlarnaStandaloneWebViewClient implementation
     */
    internal var merchantClient: KlarnaStandaloneWebViewClient? by WeakReferenceDelegate(merchantClient)

    /**
     * The commonSDKController for jsbridge interface
     */
    internal val commonSDKController: CommonSDKController? by WeakReferenceDelegate(commonSDKController)

    /**
     * The custom Internal WebViewClient for handling calls to WebViewClient
     */
    val internalWebViewClient: InternalStandaloneWebViewClient = InternalStandaloneWebViewClient()

    /**
     * The custom Internal WebChromeClient for handling calls to WebChromeClient
     */
    val internalChromeClient: InternalStandaloneWebViewChromeClient = InternalStandaloneWebViewChromeClient()

    /**
     * The progress of the loading in the web view.
     */
    val progress: Int
        get() = internalChromeClient.progress

    /**
     * The observers of page events in the WebView. Note that this may never be nil.
     */
    val observers: MutableSet<KlarnaStandaloneWebView.Observer> = mutableSetOf()

    /**
     * Internal WebViewClient that forwards the calls to the merchant's client and reports some of them to analytics.
     */
    internal inner class InternalStandaloneWebViewClient : CardScanningWebViewClient(parentComponent) {
        /**
         * Called when an error occurred while loading the page.
         * @param view The Web view where error occurred
         * @param errorCode The error code.
         * @param description The error message.
         * @param failingUrl The failing URL.
         */
        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            // The merchant always receives the standalone view, and it is reached before analytics
            // and the base client see the error.
            merchantClient?.onReceivedError(standaloneWebView, errorCode, description, failingUrl)
            sendAnalyticsEvent(createAnalyticsEvent(this, Analytics.Event.STANDALONE_WEB_VIEW_CLIENT_CALLED).addPayload(StandaloneWebViewClientCalledPayload(
                "onReceivedError",
                failingUrl,
                "Error code: $errorCode. Description: $description",
            )))
            // The suppression covers the call to the deprecated pre-API 23 overload in the base
            // class.
            @Suppress("DEPRECATION")
            super.onReceivedError(view, errorCode, description, failingUrl)
        }

        /**
         * Called when a request inside the web view is about to be executed in order to give the merchant a possibility to
         * override it. If a value of true is returned, the webview should not load the url, and the merchant needs to call
         * loadUrl() to continue the request.
         */
        @Suppress("DEPRECATION")
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // The non-short-circuit or always runs the base implementation too, so it sees every
            // URL even when the merchant already overrode it; the load is blocked if either side
            // returns true.
            return (merchantClient?.shouldOverrideUrlLoading(standaloneWebView, url) == true) or super.shouldOverrideUrlLoading(view, url)
        }

        /**
         * Called when a request inside the web view is about to be executed in order to give the merchant a possibility to
         * override it. If a value of true is returned, the webview should not load the url, and the merchant needs to call
         * loadUrl() to continue the request.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            // Same rule as the string overload: a null merchant client counts as false, and the
            // base client still runs and can block the load on its own.
            return (merchantClient?.shouldOverrideUrlLoading(standaloneWebView, request) == true) or super.shouldOverrideUrlLoading(view, request)
        }

        /**
         * Called when an error occurred while loading the page.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            merchantClient?.onReceivedError(standaloneWebView, request, error)
            // Each field is nullable because error may be null; the string below then shows "null"
            // for the missing parts.
            val errorCode = error?.errorCode
            val description = error?.description
            val url: String? = request?.url?.toString()
            sendAnalyticsEvent(createAnalyticsEvent(this, Analytics.Event.STANDALONE_WEB_VIEW_CLIENT_CALLED).addPayload(StandaloneWebViewClientCalledPayload(
                method = "onReceivedError",
                url = url,
                error = "Error code: ${errorCode?.toString()}. Description: ${description}",
            )))
            super.onReceivedError(view, request, error)
        }

        /**
         * Called to inform the host application that the web view has updated its history. Note that this is not called
         * when the hash portion of the url is changed.
         * @param view The web view whose history was updated
         * @param url The new url that the web view points to.
         * @param isReload True if the URL is a part of reloading, or false if the URL was visited for the first time.
         */
        override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
            // Forwarded with the standalone view; the base client is still called afterward so its
            // handling is not bypassed.
            merchantClient?.doUpdateVisitedHistory(standaloneWebView, url, isReload)
            super.doUpdateVisitedHistory(view, url, isReload)
        }

        /**
         * Called when a page has finished loading.
         * @param view The web view that the page finished loading in
         * @param url The url of the page that finished loading
         */
        override fun onPageFinished(view: WebView?, url: String?) {
            // The controller and observers take a non-null WebView, so a null view skips them, but
            // the merchant and base client below still run.
            if (view != null) {
                commonSDKController?.onPageFinished(view)

                // Only enabled observers are notified; the filter builds a snapshot list first, so
                // the set can change during the callbacks without breaking the iteration.
                observers.filter { it.isEnabled }.forEach { it.onPageFinished(view, url) }
            }
            merchantClient?.onPageFinished(standaloneWebView, url)
            super.onPageFinished(view, url)
        }

        /**
         * Called when a page is about to start loading.
         * @param view The web view that the page started loading in
         * @param url The url of the page that is started to load
         * @param favicon Favicon of the page that is started to load
         */
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            // Observers get the raw WebView and are skipped one by one when it is null; the
            // merchant below always receives the standalone view instead.
            observers.filter { it.isEnabled }.forEach { observer ->
                view?.let { observer.onPageStarted(it, url) }
            }
            // The merchant gets the favicon unchanged; observers are not given it.
            merchantClient?.onPageStarted(standaloneWebView, url, favicon)
            super.onPageStarted(view, url, favicon)
        }

        /**
         * Report web resource loading error to the merchant.
         */
        @Suppress("unused")
        @TargetApi(Build.VERSION_CODES.M)
        override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
            // HTTP errors go only to the merchant and the base client; unlike the other error
            // callbacks, they are not reported to analytics.
            merchantClient?.onReceivedHttpError(standaloneWebView, request, errorResponse)
            super.onReceivedHttpError(view, request, errorResponse)
        }

        /**
         * Sends event to the Merchant the related errorCode
         */
        @TargetApi(Build.VERSION_CODES.FROYO)
        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            // The handler goes to the merchant first; the base client then receives the same
            // handler after the report.
            merchantClient?.onReceivedSslError(standaloneWebView, handler, error)
            sendAnalyticsEvent(createAnalyticsEvent(this, Analytics.Event.STANDALONE_WEB_VIEW_CLIENT_CALLED).addPayload(StandaloneWebViewClientCalledPayload(
                method = "onReceivedSslError",
                url = error?.url,
                error = "Error code: ${error?.primaryError?.toString()}. Description: ${error?.toErrorName()}",
            )))
            super.onReceivedSslError(view, handler, error)
        }

        /**
         * When renderer process is gone, notify the merchant, report it and return true for avoiding app to crash
         */
        @Suppress("unused")
        @TargetApi(Build.VERSION_CODES.O)
        override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
            // The merchant is told first, before the report and the return, with the wrapping
            // standalone view rather than the raw WebView.
            merchantClient?.onRenderProcessGone(standaloneWebView, detail)
            // Both fields may print as "null" when detail is null, so the report is still sent
            // with whatever is known.
            val error = "didCrash: ${detail?.didCrash()?.toString()}, rendererPriorityAtExit: ${detail?.rendererPriorityAtExit()?.toString()}"
            sendAnalyticsEvent(createAnalyticsEvent(this, Analytics.Event.STANDALONE_WEB_VIEW_CLIENT_CALLED).addPayload(StandaloneWebViewClientCalledPayload(
                "onRenderProcessGone",
                view?.url,
                error,
            )))
            // Returning true tells the system the loss of the renderer was handled; the base
            // implementation is never called here, so it cannot change that outcome.
            return true
        }
    }

    /**
     * Internal chrome client forwarding calls to the merchant's client and reporting permission requests
     */
    internal inner class InternalStandaloneWebViewChromeClient : BaseComponentWebChromeClient(parentComponent) {
        /**
         * The current progress of the web view.
         */
        var progress: Int = 0
            /**
             * Only onProgressChanged writes this, so it holds the last value the WebView reported,
             * starting at 0.
             */
            private set

        /**
         * Stores the progress and delegates it to the merchant
         */
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            // Stored before forwarding so that the progress getter on the outer class already
            // returns the new value while the merchant callback runs.
            progress = newProgress
            merchantClient?.onProgressChanged(standaloneWebView, newProgress)
            super.onProgressChanged(view, newProgress)
        }

        /**
         * Reports onPermissionRequest event to analytics
         * @param request contains permission request details
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        override fun onPermissionRequest(request: PermissionRequest?) {
            // Permission requests are only reported and never forwarded to the merchant; granting
            // or denying is left to the base client.
            sendAnalyticsEvent(createAnalyticsEvent(this, Analytics.Event.STANDALONE_WEB_VIEW_CLIENT_CALLED).addPayload(StandaloneWebViewClientCalledPayload(
                method = "onPermissionRequest",
                url = request?.origin.toString(),
                error = null,
                extraParams = request?.resources?.joinToString(","),
            )))
            super.onPermissionRequest(request)
        }

        /**
         * Reports onPermissionRequestCanceled event to analytics
         * @param request contains permission request details
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        override fun onPermissionRequestCanceled(request: PermissionRequest?) {
            sendAnalyticsEvent(createAnalyticsEvent(this, Analytics.Event.STANDALONE_WEB_VIEW_CLIENT_CALLED).addPayload(StandaloneWebViewClientCalledPayload(
                method = "onPermissionRequestCanceled",
                url = request?.origin.toString(),
                error = null,
                extraParams = request?.resources?.joinToString(","),
            )))
            super.onPermissionRequestCanceled(request)
        }

        /**
         * Lets the merchant handle opening the file chooser.
         */
        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: WebChromeClient.FileChooserParams?,
        ): Boolean {
            // A missing merchant client counts as false; the non-short-circuit or still calls the
            // base implementation, so the chooser counts as handled if either side takes it.
            return (merchantClient?.onShowFileChooser(standaloneWebView, filePathCallback, fileChooserParams) ?: false) or
                super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
        }
    }
}
