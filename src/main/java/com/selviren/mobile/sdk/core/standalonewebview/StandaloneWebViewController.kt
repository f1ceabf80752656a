/*
 * Builds and drives the web view behind a standalone web view component. Construction first
 * creates shared SDK services, most of which receive this controller as their root. It then sets
 * up a CommonSDKController that takes the message delegates, the created web view and a weak
 * reference to that view. A StandaloneWebViewClient, attached to the web view, links the
 * component, the optional merchant client and that controller. The public navigation and property
 * methods forward to the held WebView and report analytics through sendEvent, while permission
 * requests are answered through the hosting Activity.
 */
package com.selviren.mobile.sdk.core.standalonewebview

import android.app.Activity
import android.content.Context
import android.webkit.DownloadListener
import android.webkit.WebView
import com.selviren.mobile.sdk.api.KlarnaMobileSDKCommon
import com.selviren.mobile.sdk.api.component.KlarnaComponent
import com.selviren.mobile.sdk.api.standalonewebview.KlarnaStandaloneWebView
import com.selviren.mobile.sdk.api.standalonewebview.KlarnaStandaloneWebViewClient
import com.selviren.mobile.sdk.core.CommonSDKController
import com.selviren.mobile.sdk.core.analytics.Analytics
import com.selviren.mobile.sdk.core.analytics.AnalyticsManager
import com.selviren.mobile.sdk.core.analytics.AnalyticsManagerImpl
import com.selviren.mobile.sdk.core.analytics.model.payload.WebViewPayload
import com.selviren.mobile.sdk.core.analytics.model.payload.standalonewebview.LoadURLMethod
import com.selviren.mobile.sdk.core.analytics.model.payload.standalonewebview.StandaloneWebViewNavigationLoadURLPayload
import com.selviren.mobile.sdk.core.di.RootComponent
import com.selviren.mobile.sdk.core.di.createEvent
import com.selviren.mobile.sdk.core.di.errorEvent
import com.selviren.mobile.sdk.core.di.sendEvent
import com.selviren.mobile.sdk.core.integration.Integration
import com.selviren.mobile.sdk.core.integration.IntegrationController
import com.selviren.mobile.sdk.core.integration.IntegrationControllerImpl
import com.selviren.mobile.sdk.core.integration.IntegrationIdentifiers
import com.selviren.mobile.sdk.core.io.assets.controller.AssetsController
import com.selviren.mobile.sdk.core.io.assets.controller.StandaloneWebViewAssetsController
import com.selviren.mobile.sdk.core.io.assets.manager.config.ConfigManager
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
import com.selviren.mobile.sdk.core.natives.delegates.FocusScrollingDelegate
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
import com.selviren.mobile.sdk.core.natives.models.SDKWebViewType
import com.selviren.mobile.sdk.core.natives.network.NetworkManager
import com.selviren.mobile.sdk.core.natives.permissions.PermissionsController
import com.selviren.mobile.sdk.core.natives.permissions.PermissionsHandler
import com.selviren.mobile.sdk.core.natives.permissions.PermissionsResultCallback
import com.selviren.mobile.sdk.core.util.WeakReferenceDelegate
import com.selviren.mobile.sdk.core.util.platform.PermissionsUtil
import com.selviren.mobile.sdk.core.util.platform.findActivity
import com.selviren.mobile.sdk.core.util.platform.webViewLoadUrl
import com.selviren.mobile.sdk.core.util.platform.webViewLoadUrlWithHeaders
import com.selviren.mobile.sdk.core.webview.KlarnaWebView
import java.lang.ref.WeakReference
import mdi.sdk.DebugManager

/**
 * Controller managing assets lifecycle, JS feature and handling SDK internal events for [KlarnaStandaloneWebView].
 * @param standaloneWebView [KlarnaStandaloneWebView] to be controlled.
 * @param merchantClient [KlarnaStandaloneWebViewClient] optional. To be able to observe events, if host app wants to.
 */
class StandaloneWebViewController(
    standaloneWebView: KlarnaStandaloneWebView,
    merchantClient: KlarnaStandaloneWebViewClient?
) : RootComponent, PermissionsHandler {

    private val jsInterfaceNames = listOf(
        "KlarnaNativeHookMessageHandler",
        "__KlarnaInAppSDKInfoGetter"
    )

    /**
     * Read through WeakReferenceDelegate and declared nullable, so context, findActivity and the
     * permission checks all depend on it still resolving to the standalone view.
     */
    override val klarnaComponent: KlarnaComponent? by WeakReferenceDelegate<KlarnaComponent>(standaloneWebView)

    /**
     * Events are tagged with the StandaloneWebView integration and identifiers from
     * IntegrationIdentifiers.create(). Its getIntegration() value is also used to build the web
     * view below.
     */
    override val integrationController: IntegrationController = IntegrationControllerImpl(
        Integration.StandaloneWebView,
        IntegrationIdentifiers.create(),
        standaloneWebView
    )

    /**
     * Properties initialize top to bottom before the init block runs. So each service given `this`
     * here runs its constructor while every property declared below it is still unset.
     */
    override val networkManager: NetworkManager = NetworkManager(this)

    override var analyticsManager: AnalyticsManager = AnalyticsManagerImpl(
        this
    )
        private set

    override val configManager: ConfigManager = ConfigManager.getInstance(
        this
    )

    override val assetsController: AssetsController = StandaloneWebViewAssetsController(
        this
    )

    /**
     * Null once the component no longer resolves, or when it is not the standalone view type.
     * canHandlePermissions depends on this being non-null.
     */
    override val context: Context?
        get() {
            return (klarnaComponent as? KlarnaStandaloneWebView)?.context
        }

    override val debugManager: DebugManager =
        DebugManager(this)

    override val permissionsController: PermissionsController = PermissionsController(this)

    override val experimentsManager: ExperimentsManager = ExperimentsManager(
        this
    )
    override val apiFeaturesManager: ApiFeaturesManager = ApiFeaturesManager(
        this
    )

    override val sandboxBrowserController = SandboxBrowserController(
        this
    )

    private val apiFeaturesDelegate: ApiFeaturesDelegate = ApiFeaturesDelegate()

    private val componentStatusDelegate: ComponentStatusDelegate = ComponentStatusDelegate()
    private val experimentsDelegate: ExperimentsDelegate = ExperimentsDelegate()
    private val externalAppDelegate: ExternalAppDelegate = ExternalAppDelegate()
    private val shareDelegate: ShareDelegate = ShareDelegate()
    private val externalBrowserDelegate: ExternalBrowserDelegate = ExternalBrowserDelegate()
    private val focusScrollingDelegate: FocusScrollingDelegate = FocusScrollingDelegate()
    private val handshakeDelegate: HandshakeDelegate = HandshakeDelegate()
    private val httpRequestDelegate: HttpRequestDelegate = HttpRequestDelegate()
    private val internalBrowserDelegate: InternalBrowserDelegate = InternalBrowserDelegate()
    private val sandboxInternalBrowserDelegate: SandboxInternalBrowserDelegate =
        SandboxInternalBrowserDelegate()
    private val loggingDelegate: LoggingDelegate = LoggingDelegate()
    private val merchantEventDelegate: MerchantEventDelegate = MerchantEventDelegate()
    private val merchantMessageDelegate: MerchantMessageDelegate = MerchantMessageDelegate(null)
    private val sdkMovingFullscreenDelegate: SDKMovingFullscreenDelegate =
        SDKMovingFullscreenDelegate(false)
    private val persistenceDelegate: PersistenceDelegate = PersistenceDelegate()
    private val separateFullscreenDelegate: SeparateFullscreenDelegate =
        SeparateFullscreenDelegate()
    private val authenticationBrowserDelegate: AuthenticationBrowserDelegate =
        AuthenticationBrowserDelegate()

    /**
     * Built after all delegates and before the web view and the client, so the client constructor
     * receives an already existing controller.
     */
    private val commonSdkController: CommonSDKController = CommonSDKController(this)

    /**
     * Created from the component's own context, not the global context checked in init. It is
     * assigned here and every use below goes through a null-safe call.
     */
    private var webView: WebView? = KlarnaWebView(
        context = standaloneWebView.context,
        integration = integrationController.getIntegration()
    )

    /**
     * Receives the component, this controller as parent, the merchant client and
     * commonSdkController. It is attached to the web view in init, and it also serves
     * getMerchantClient, getClientCount and getHistory.
     */
    private val standaloneWebViewClient: StandaloneWebViewClient = StandaloneWebViewClient(
        standaloneWebView = standaloneWebView,
        parentComponent = this,
        merchantClient = merchantClient,
        commonSDKController = commonSdkController
    )

    init {
        // Assets need an application context. If getContext or its applicationContext is null, the
        // code throws; that error, and any error from initializeAssets, is only logged, and
        // construction continues.
        try {
            val context = KlarnaMobileSDKCommon.getContext()
            context?.applicationContext?.let {
                assetsController.initializeAssets()
            } ?: throw NullPointerException(
                "Failed to retrieve application context"
            )
        } catch (exception: Throwable) {
            // With no context, the logged text is "Failed to initialize assets, error: Failed to
            // retrieve application context".
            logError(
                this,
                "Failed to initialize assets, error: ${exception.message}"
            )
        }

        // Report SDK initialization
        sendEvent(
            this,
            createEvent(this, Analytics.Event.STANDALONE_WEB_VIEW_INITIALIZED).addWebView(webView)
        )
        // Delegates are registered before the web view is attached and handed to
        // commonSdkController, so the full delegate set exists when registerWebView and
        // setIntegrationComponents run.
        registerDelegates()
        webView?.let { webView ->
            webView.attachClients(standaloneWebViewClient)
        }

        // Here the client-set event is sent only for a non-null client, whereas setMerchantClient
        // sends it on every call.
        if (merchantClient != null) {
            sendEvent(this, createEvent(this, Analytics.Event.STANDALONE_WEB_VIEW_CLIENT_SET))
        }

        webView?.let { webView ->
            commonSdkController.registerWebView(webView, null)
        }

        // The webView field still holds the view, so this reference stays resolvable for as long
        // as the controller keeps it.
        val webViewRef = WeakReference(webView)

        commonSdkController.setIntegrationComponents(
            IntegrationComponents(
                webView = webViewRef
            )
        )
        // Registers this controller as a PermissionsHandler. The two methods below answer on its
        // behalf.
        permissionsController.registerHandler(this)
    }

    /**
     * True only when the component still resolves to a view with a context and an Activity can be
     * found for it.
     */
    override fun canHandlePermissions(): Boolean {
        return context != null && findActivity() != null
    }

    override fun onPermissionsRequired(
        permissions: Array<out String>,
        resultCallback: PermissionsResultCallback
    ) {
        // If no Activity is found, nothing is requested and resultCallback is never called.
        // Otherwise only the first of the four result values is passed on.
        findActivity()?.let { activity ->
            PermissionsUtil.requestPermissions(this, activity, permissions) { isPermitted, _, _, _ ->
                resultCallback.onResult(isPermitted)
            }
        }
    }

    /**
     * Null when the component is gone or is not the standalone view type.
     */
    private fun findActivity(): Activity? {
        val view = klarnaComponent as? KlarnaStandaloneWebView
        return view?.findActivity()
    }

    /**
     * Sends an error event named standaloneWebViewRejectedUnsecureUrl. The URL appears in the
     * message and as the url param, and a payload describes webView as the MAIN web view.
     */
    private fun reportUnsafeUrl(url: String) {
        sendEvent(
            this,
            errorEvent(
                this,
                "standaloneWebViewRejectedUnsecureUrl",
                "Failed to load URL in standalone WebView, URL \"$url\" is unsafe."
            )
                .addParam(
                    Pair("url", url)
                ).addPayload(
                    WebViewPayload.create(webView, SDKWebViewType.MAIN)
                )
        )
    }

    /**
     * Register Delegates to handle events from inside the WebView.
     */
    private fun registerDelegates() {
        commonSdkController.registerDelegate(apiFeaturesDelegate)
        commonSdkController.registerDelegate(componentStatusDelegate)
        commonSdkController.registerDelegate(experimentsDelegate)
        commonSdkController.registerDelegate(externalAppDelegate)
        commonSdkController.registerDelegate(shareDelegate)
        commonSdkController.registerDelegate(externalBrowserDelegate)
        commonSdkController.registerDelegate(focusScrollingDelegate)
        commonSdkController.registerDelegate(handshakeDelegate)
        commonSdkController.registerDelegate(httpRequestDelegate)
        commonSdkController.registerDelegate(internalBrowserDelegate)
        commonSdkController.registerDelegate(sandboxInternalBrowserDelegate)
        commonSdkController.registerDelegate(loggingDelegate)
        commonSdkController.registerDelegate(merchantEventDelegate)
        commonSdkController.registerDelegate(merchantMessageDelegate)
        commonSdkController.registerDelegate(sdkMovingFullscreenDelegate)
        commonSdkController.registerDelegate(persistenceDelegate)
        commonSdkController.registerDelegate(separateFullscreenDelegate)
        commonSdkController.registerDelegate(authenticationBrowserDelegate)
    }

    /**
     * Both canGoBack and canGoForward report false when there is no web view.
     */
    fun canGoBack(): Boolean = webView?.canGoBack() ?: false

    fun canGoForward(): Boolean = webView?.canGoForward() ?: false

    /**
     * The go-back event is sent whether or not a web view exists or has history to go back to.
     */
    fun goBack() {
        webView?.goBack()
        sendEvent(this, createEvent(this, Analytics.Event.STANDALONE_WEB_VIEW_NAVIGATION_GO_BACK))
    }

    /**
     * The same holds here: the go-forward event is sent even when no navigation happened.
     */
    fun goForward() {
        webView?.goForward()
        sendEvent(this, createEvent(this, Analytics.Event.STANDALONE_WEB_VIEW_NAVIGATION_GO_FORWARD))
    }

    /**
     * Request to load a URL in the standalone WebView.
     */
    fun loadUrl(url: String, additionalHttpHeaders: Map<String, String>?) {
        // The header map picks the load helper. Only a null map selects webViewLoadUrl; an empty
        // map still goes through webViewLoadUrlWithHeaders.
        val loaded = if (additionalHttpHeaders != null) {
            webView?.webViewLoadUrlWithHeaders(url, additionalHttpHeaders)
        } else {
            webView?.webViewLoadUrl(url)
        }

        // loaded is null when there is no web view, so only an explicit true counts as success.
        // For example, a null web view or a false result from a helper both lead to
        // reportUnsafeUrl. The success payload always records LoadURLMethod.GET, also when headers
        // were passed.
        if (loaded == true) {
            sendEvent(
                this,
                createEvent(this, Analytics.Event.STANDALONE_WEB_VIEW_NAVIGATION_LOAD_URL)
                    .addPayload(
                        StandaloneWebViewNavigationLoadURLPayload(
                            url,
                            LoadURLMethod.GET
                        )
                    )
            )
        } else {
            // The URL was rejected or could not be loaded
            reportUnsafeUrl(url)
        }
    }

    /**
     * The reload event is sent even when no web view exists.
     */
    fun reload() {
        webView?.reload()
        sendEvent(this, createEvent(this, Analytics.Event.STANDALONE_WEB_VIEW_NAVIGATION_RELOAD))
    }

    /**
     * Passes the return URL straight to commonSdkController and returns its Throwable result
     * unchanged.
     */
    fun handleReturnUrl(returnURL: String): Throwable? {
        return commonSdkController.handleReturnUrl(
            returnURL
        )
    }

    /**
     * toList copies the observers into a new list, so later changes in the client are not
     * reflected in the returned value.
     */
    fun getHistory() = standaloneWebViewClient.getObservers().toList()

    fun getClientCount() = standaloneWebViewClient.getClientCount()

    fun getTitle(): String? = webView?.title

    /**
     * Falls back to 0 when there is no web view.
     */
    fun getContentHeight(): Int = webView?.contentHeight ?: 0

    fun getUrl(): String? = webView?.url

    fun setDownloadListener(listener: DownloadListener) {
        webView?.setDownloadListener(listener)
    }

    /**
     * Exposes the same instance this controller drives. Navigation called on it directly sends
     * none of the analytics events that this class's methods send.
     */
    fun getWebView(): WebView? = webView

    fun setBackgroundColor(color: Int) {
        webView?.setBackgroundColor(color)
    }

    fun getMerchantClient(): KlarnaStandaloneWebViewClient? = standaloneWebViewClient.getMerchantClient()

    /**
     * The client-set event follows every call, including one that passes null.
     */
    fun setMerchantClient(value: KlarnaStandaloneWebViewClient?) {
        standaloneWebViewClient.setMerchantClient(value)

        sendEvent(this, createEvent(this, Analytics.Event.STANDALONE_WEB_VIEW_CLIENT_SET))
    }

    /**
     * Only commonSdkController is told to release; the webView field keeps its value.
     */
    fun release() {
        commonSdkController.release()
    }
}
