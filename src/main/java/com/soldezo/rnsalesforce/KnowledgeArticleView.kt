/*
 * Each prop setter schedules a single load on the main looper. The load waits for the shared async
 * client, fetches the article's details and passes them to show. show builds the web view
 * configuration from the css and javascript set at that moment. Failures from link selection, the
 * detail request, a missing cached article and web resource errors all reach JS through emitError.
 */
package com.soldezo.rnsalesforce

import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import com.facebook.react.bridge.Arguments
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.salesforce.android.knowledge.core.KnowledgeClient
import com.salesforce.android.knowledge.core.model.ArticleDetails
import com.salesforce.android.knowledge.core.model.ArticleSummary
import com.salesforce.android.knowledge.core.requests.ArticleDetailRequest
import com.salesforce.android.knowledge.ui.ArticleWebView
import com.salesforce.android.knowledge.ui.ArticleWebViewConfiguration
import com.salesforce.android.knowledge.ui.KnowledgeCssProvider
import com.salesforce.android.knowledge.ui.KnowledgeJsProvider
import com.salesforce.android.knowledge.ui.internal.util.Connectivity
import com.salesforce.android.service.common.utilities.control.Async

/**
 * Shows one knowledge article, fetched by id, in an ArticleWebView with the css and javascript
 * props added to the page. Links to other articles of the community open here; other links go to
 * the system. A failure emits onArticleError with the article id and a message.
 */
class KnowledgeArticleView(
    private val reactContext: ThemedReactContext,
    private val knowledgeClient: Async<KnowledgeClient>
) : FrameLayout(reactContext) {
    val webView = ArticleWebView(reactContext)
    private var articleId: String? = null
    private var css: String? = null
    private var javascript: String? = null
    /**
     * True while a load is posted but has not yet run; it folds several prop updates into one
     * load.
     */
    private var loadPosted = false
    /**
     * Bound to the main looper, so the posted load runs on the UI thread after the current message
     * finishes.
     */
    private val handler = Handler(Looper.getMainLooper())

    /** Completes once the article page has loaded. */
    var pageLoaded: Async<Void>? = null
        /**
         * Replaced by each show call, so it follows only the latest article displayed.
         */
        private set

    init {
        addView(webView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        webView.setOnLinkSelectedListener(object : ArticleWebView.OnLinkSelectedListener {
            override fun onLinkSelected(link: ArticleSummary) {
                // Recorded first so that errors for the linked article report its id rather than
                // the previous one.
                articleId = link.articleId
                knowledgeClient.onResult { _, client -> show(client, link as ArticleDetails) }
            }

            override fun onLinkSelectionError(throwable: Throwable) {
                emitError(throwable.message)
            }

            // Non-article links leave the app. The new-task flag is required when starting an
            // activity from a context that is not an activity.
            override fun onLinkSelected(link: Uri) {
                reactContext.startActivity(Intent(Intent.ACTION_VIEW, link).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        })
    }

    fun setArticleId(articleId: String?) {
        this.articleId = articleId
        postLoad()
    }

    fun setCss(css: String?) {
        this.css = css
        postLoad()
    }

    fun setJavascript(javascript: String?) {
        this.javascript = javascript
        postLoad()
    }

    /** Props arrive one by one: the article is loaded once, after the current batch. */
    private fun postLoad() {
        // Example: articleId, css and javascript are set in one batch. The first call posts a
        // load, and the next two see the flag already set. The single load then sees all three
        // values.
        if (!loadPosted) {
            loadPosted = true
            handler.post {
                // Cleared before loading, so a prop set afterwards posts a fresh load.
                loadPosted = false
                load()
            }
        }
    }

    private fun load() {
        // Without an id nothing loads, so css or javascript set alone waits until an id arrives.
        val id = articleId ?: return
        knowledgeClient.onResult { _, client ->
            var found = false
            // Offline, the request asks for cached results only. If it completes with no result,
            // found stays false and the not-cached error is emitted.
            ArticleDetailRequest.builder(id)
                .returnCachedResults(!Connectivity.isConnected(context))
                .submit(client)
                .onResult { _, details ->
                    found = true
                    show(client, details)
                }
                .onComplete { if (!found) emitError("Article $id is not cached") }
                .onError { _, e -> emitError(e.message) }
        }
    }

    private fun show(client: KnowledgeClient, details: ArticleDetails) {
        val configuration = ArticleWebViewConfiguration.Builder(client)
            .setCssProvider(css?.let { css -> KnowledgeCssProvider { css } })
            .setJsProvider(javascript?.let { javascript -> KnowledgeJsProvider { javascript } })
            .setWebResourceErrorListener { uri, errorCode, description -> emitError("$uri: $errorCode $description") }
            .build()
        pageLoaded = webView.showArticle(details, configuration)
    }

    private fun emitError(message: String?) {
        val event = Arguments.createMap()
        event.putString("articleId", articleId)
        event.putString("message", message)
        // A view's id is its React tag, so JS routes the event to this component.
        reactContext.getJSModule(RCTEventEmitter::class.java)
            .receiveEvent(id, KnowledgeArticleViewManager.EVENT_ON_ARTICLE_ERROR, event)
    }
}
