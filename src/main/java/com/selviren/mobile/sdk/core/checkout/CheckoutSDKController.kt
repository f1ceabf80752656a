/*
 * Drives the checkout web view. It builds a root component whose managers are each handed this
 * controller, creates a web view, and gives both the view and a fixed set of message delegates to
 * a shared common controller. Construction initializes assets, reports an analytics event,
 * registers the web view and its components, and then registers the delegates. loadSnippet
 * attaches the web view to the checkout view on first use and loads the HTML snippet, while resume
 * and suspend send action messages through the common controller. The checkout view is reached
 * through a nullable, weakly delegated property, so each use of it allows for null.
 */
package com.selviren.mobile.sdk.core.checkout

import android.content.Context
import android.view.ViewGroup
import android.webkit.WebView

import com.selviren.mobile.sdk.api.KlarnaMobileSDKCommon
import com.selviren.mobile.sdk.api.checkout.KlarnaCheckoutView
import com.selviren.mobile.sdk.api.component.KlarnaComponent
import com.selviren.mobile.sdk.core.CommonSDKController
import com.selviren.mobile.sdk.core.analytics.Analytics
import com.selviren.mobile.sdk.core.analytics.AnalyticsManager
import com.selviren.mobile.sdk.core.analytics.AnalyticsManagerImpl
import com.selviren.mobile.sdk.core.analytics.model.payload.checkout.CheckoutApiResumePayload
import com.selviren.mobile.sdk.core.analytics.model.payload.checkout.CheckoutApiSetSnippetPayload
import com.selviren.mobile.sdk.core.analytics.model.payload.checkout.CheckoutApiSuspendPayload
import com.selviren.mobile.sdk.core.communication.WebViewMessage
import com.selviren.mobile.sdk.core.di.RootComponent
import com.selviren.mobile.sdk.core.di.createAnalyticsEvent
import com.selviren.mobile.sdk.core.di.sendAnalyticsEvent
import com.selviren.mobile.sdk.core.integration.Integration
import com.selviren.mobile.sdk.core.integration.IntegrationController
import com.selviren.mobile.sdk.core.integration.IntegrationControllerImpl
import com.selviren.mobile.sdk.core.integration.IntegrationIdentifiers
import com.selviren.mobile.sdk.core.io.assets.controller.AssetsController
import com.selviren.mobile.sdk.core.io.assets.controller.CheckoutAssetsController
import com.selviren.mobile.sdk.core.io.assets.manager.config.ConfigManager
import com.selviren.mobile.sdk.core.log.logDebug
import com.selviren.mobile.sdk.core.log.logError
import com.selviren.mobile.sdk.core.natives.IntegrationComponents
import com.selviren.mobile.sdk.core.natives.apifeatures.ApiFeaturesManager
import com.selviren.mobile.sdk.core.natives.browser.SandboxBrowserController
import com.selviren.mobile.sdk.core.natives.delegates.ApiFeaturesDelegate
import com.selviren.mobile.sdk.core.natives.delegates.AuthenticationBrowserDelegate
import com.selviren.mobile.sdk.core.natives.delegates.ComponentStatusDelegate
import com.selviren.mobile.sdk.core.natives.delegates.ExperimentsDelegate
import com.selviren.mobile.sdk.core.natives.delegates.ExternalAppDelegate
import com.selviren.mobile.sdk.core.natives.delegates.ExternalBrowserDelegate
import com.selviren.mobile.sdk.core.natives.delegates.HandshakeDelegate
import com.selviren.mobile.sdk.core.natives.delegates.HttpRequestDelegate
import com.selviren.mobile.sdk.core.natives.delegates.InternalBrowserDelegate
import com.selviren.mobile.sdk.core.natives.delegates.LoggingDelegate
import com.selviren.mobile.sdk.core.natives.delegates.MerchantEventDelegate
import com.selviren.mobile.sdk.core.natives.delegates.MerchantMessageDelegate
import com.selviren.mobile.sdk.core.natives.delegates.PersistenceDelegate
import com.selviren.mobile.sdk.core.natives.delegates.SDKMovingFullscreenDelegate
import com.selviren.mobile.sdk.core.natives.delegates.SandboxInternalBrowserDelegate
import com.selviren.mobile.sdk.core.natives.delegates.SeparateFullscreenDelegate
import com.selviren.mobile.sdk.core.natives.delegates.ShareDelegate
import com.selviren.mobile.sdk.core.natives.experiments.ExperimentsManager
import com.selviren.mobile.sdk.core.natives.network.NetworkManager
import com.selviren.mobile.sdk.core.natives.permissions.PermissionsController
import com.selviren.mobile.sdk.core.util.instanceId
import com.selviren.mobile.sdk.core.util.WeakReferenceDelegate
import com.selviren.mobile.sdk.core.util.platform.loadDataWithBaseURLSafely
import com.selviren.mobile.sdk.core.webview.KlarnaWebView
import com.selviren.mobile.sdk.core.webview.clients.BaseComponentWebChromeClient
import com.selviren.mobile.sdk.core.webview.clients.BaseComponentWebViewClient
import com.selviren.mobile.sdk.core.webview.listeners.WebViewDownloadListener

import java.lang.ref.WeakReference

import mdi.sdk.DebugManager

internal class CheckoutSDKController(
    checkoutView: KlarnaCheckoutView,
    integration: Integration.Checkout
) : RootComponent {

    override val integrationController: IntegrationController = IntegrationControllerImpl(
        integration,
        IntegrationIdentifiers.create(),
        checkoutView
    )

    /**
     * Held through WeakReferenceDelegate, so the controller does not own the view and readers must
     * handle it being null.
     */
    override val klarnaComponent: KlarnaComponent? by WeakReferenceDelegate(checkoutView)

    override val networkManager = NetworkManager(this)

    override val analyticsManager: AnalyticsManager = AnalyticsManagerImpl(this)

    override val configManager = ConfigManager.create(this)

    override val assetsController: AssetsController = CheckoutAssetsController(this)

    override val debugManager: DebugManager = DebugManager(this)

    override val permissionsController = PermissionsController(this)

    override val experimentsManager: ExperimentsManager = ExperimentsManager(this)

    override val apiFeaturesManager: ApiFeaturesManager = ApiFeaturesManager(this)

    override val sandboxBrowserController: SandboxBrowserController = SandboxBrowserController(this)

    /**
     * Same view as klarnaComponent, kept with its concrete type so addView and instanceId can be
     * used on it.
     */
    internal val checkoutView: KlarnaCheckoutView? by WeakReferenceDelegate(checkoutView)

    /**
     * Property initializers run top to bottom, and getContext reads checkoutView, so this must
     * stay below it. The fallback to webView.context cannot help here because webView is not yet
     * assigned.
     */
    val webView: WebView = KlarnaWebView(getContext())

    /**
     * Must come after webView and before webViewClient, which asks it for its listener.
     */
    private val commonSDKController = CommonSDKController(this)

    private val webViewClient = BaseComponentWebViewClient(this, commonSDKController.getWebViewClientListener())

    private val webChromeClient = BaseComponentWebChromeClient(this)

    private val externalAppDelegate = ExternalAppDelegate()

    private val shareDelegate = ShareDelegate()

    private val handshakeDelegate: HandshakeDelegate = HandshakeDelegate()

    private val internalBrowserDelegate: InternalBrowserDelegate = InternalBrowserDelegate()

    private val sandboxInternalBrowserDelegate: SandboxInternalBrowserDelegate =
        SandboxInternalBrowserDelegate()

    private val externalBrowserDelegate: ExternalBrowserDelegate = ExternalBrowserDelegate()

    private val persistenceDelegate: PersistenceDelegate = PersistenceDelegate()

    private val loggingDelegate: LoggingDelegate = LoggingDelegate()

    private val sdkMovingFullscreenDelegate: SDKMovingFullscreenDelegate =
        SDKMovingFullscreenDelegate(true)

    private val separateFullscreenDelegate: SeparateFullscreenDelegate =
        SeparateFullscreenDelegate()

    private val experimentsDelegate: ExperimentsDelegate = ExperimentsDelegate()

    private val apiFeaturesDelegate: ApiFeaturesDelegate = ApiFeaturesDelegate()

    private val merchantMessageDelegate = MerchantMessageDelegate(null, this)

    private val componentStatusDelegate: ComponentStatusDelegate = ComponentStatusDelegate()

    private val httpRequestDelegate: HttpRequestDelegate = HttpRequestDelegate()

    private val merchantEventDelegate: MerchantEventDelegate = MerchantEventDelegate()

    private val authenticationBrowserDelegate: AuthenticationBrowserDelegate =
        AuthenticationBrowserDelegate()

    /**
     * Last snippet handed to loadSnippet, replaced on every call before the load starts.
     */
    private var currentSnippet: String? = null

    /**
     * Prefers the checkout view's context and falls back to the web view's once the weakly held
     * view is gone.
     */
    fun getContext(): Context = checkoutView?.context ?: webView.context

    init {
        // Any failure here, including a missing context, is only logged, so construction goes on
        // to the steps below.
        try {
            // If either the SDK-wide context or its application context is null, the chain yields
            // null and the elvis throws, which the catch turns into a log line.
            KlarnaMobileSDKCommon.getContext()?.let { context ->
                context.applicationContext?.let {
                    assetsController.initializeAssets()
                }
            } ?: throw NullPointerException("Failed to retrieve application context")
        } catch (e: Throwable) {
            logError("Failed to initialize assets, error: ${e.message}")
        }

        // Reported before the web view is registered; the view passed in may already read as null.
        sendAnalyticsEvent(createAnalyticsEvent(Analytics.Event.KCO_CONTROLLER_INITIALIZED).withView(checkoutView))

        // The web view is registered before its components are set and before any delegate exists,
        // the order this block keeps.
        commonSDKController.addWebView(webView, null)

        // Only a weak reference to the web view is handed over, so the components do not hold it
        // alive.
        commonSDKController.setIntegrationComponents(
            IntegrationComponents(
                webViewRef = WeakReference<WebView>(webView)
            )
        )

        // Last step of construction, so every delegate is registered before any snippet can be
        // loaded.
        registerDelegates()
    }

    /**
     * Wraps an action for the page in an actionToComponent message from Native. Each call gets a
     * new id from generateId and a body with the single key actionType, e.g. resume gives
     * {actionType=resume}.
     */
    private fun buildActionMessage(action: String): WebViewMessage {
        return WebViewMessage(
            action = "actionToComponent",
            sender = "Native",
            receiver = "KCO",
            id = WebViewMessage.generateId(),
            body = mapOf("actionType" to action)
        )
    }

    /**
     * Sets both clients and the download listener before attaching, so the web view is wired up by
     * the time it joins the layout.
     */
    private fun configureWebView() {
        webView.webViewClient = webViewClient
        webView.webChromeClient = webChromeClient
        webView.setDownloadListener(WebViewDownloadListener(this, webView, false))
        attachWebViewToParent(webView)
    }

    private fun attachWebViewToParent(webView: WebView) {
        // Keeps any layout params the web view already has; otherwise it fills its parent in both
        // directions.
        val params = webView.layoutParams ?: ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        // With a ViewGroup parent, the view is removed and re-added so the params take effect.
        // With no parent, which is the case when loadSnippet calls this, the params are only
        // stored for the later addView.
        when (val parent = webView.parent) {
            is ViewGroup -> {
                parent.removeView(webView)
                parent.addView(webView, params)
            }
            else -> webView.layoutParams = params
        }
        webView.requestLayout()
    }

    /**
     * Registers each of the 17 delegate fields with the common controller. This is the only place
     * in this class where registration happens, so a delegate left out here is never registered.
     */
    private fun registerDelegates() {
        commonSDKController.registerDelegate(handshakeDelegate)
        commonSDKController.registerDelegate(internalBrowserDelegate)
        commonSDKController.registerDelegate(sandboxInternalBrowserDelegate)
        commonSDKController.registerDelegate(externalAppDelegate)
        commonSDKController.registerDelegate(shareDelegate)
        commonSDKController.registerDelegate(persistenceDelegate)
        commonSDKController.registerDelegate(externalBrowserDelegate)
        commonSDKController.registerDelegate(loggingDelegate)
        commonSDKController.registerDelegate(sdkMovingFullscreenDelegate)
        commonSDKController.registerDelegate(separateFullscreenDelegate)
        commonSDKController.registerDelegate(experimentsDelegate)
        commonSDKController.registerDelegate(apiFeaturesDelegate)
        commonSDKController.registerDelegate(merchantMessageDelegate)
        commonSDKController.registerDelegate(componentStatusDelegate)
        commonSDKController.registerDelegate(httpRequestDelegate)
        commonSDKController.registerDelegate(merchantEventDelegate)
        commonSDKController.registerDelegate(authenticationBrowserDelegate)
    }

    /**
     * The first call, or any call while the web view has no parent, configures and attaches it;
     * later calls only load new content. If checkoutView has been collected, addView is skipped,
     * and the next call tries to attach again.
     */
    fun loadSnippet(snippet: String) {
        if (webView.parent == null) {
            configureWebView()
            checkoutView?.addView(webView)
        }

        currentSnippet = snippet
        // Loads the snippet as UTF-8 HTML, with the same fixed origin given as both base URL and
        // history URL.
        webView.loadDataWithBaseURLSafely(
            "https://checkout.example",
            snippet,
            "text/html",
            "utf-8",
            "https://checkout.example"
        )
        logDebug("Loaded snippet in webview")
        // The payload carries the view's instanceId, which is null once the view is gone.
        sendAnalyticsEvent(
            createAnalyticsEvent(Analytics.Event.KCO_API_SET_SNIPPET)
                .withPayload(CheckoutApiSetSnippetPayload(checkoutView?.instanceId))
        )
    }

    /**
     * Returns whatever setReturnURL gives back, unchanged; a non-null Throwable is left for the
     * caller to handle.
     */
    fun handleReturnUrl(returnURL: String): Throwable? {
        return commonSDKController.setReturnURL(returnURL)
    }

    /**
     * Sends the resume action to the page and then records the API call; the event is sent no
     * matter what the message leads to.
     */
    fun resume() {
        commonSDKController.sendMessage(buildActionMessage("resume"))
        sendAnalyticsEvent(createAnalyticsEvent(Analytics.Event.KCO_API_RESUME).withPayload(CheckoutApiResumePayload(checkoutView?.instanceId)))
    }

    /**
     * Mirrors resume with the suspend action and its own analytics event.
     */
    fun suspend() {
        commonSDKController.sendMessage(buildActionMessage("suspend"))
        sendAnalyticsEvent(createAnalyticsEvent(Analytics.Event.KCO_API_SUSPEND).withPayload(CheckoutApiSuspendPayload(checkoutView?.instanceId)))
    }

}
