/*
 * Exposes KnowledgeArticleView to React Native as the native component RMKnowledgeArticleView.
 * React creates each instance through createViewInstance and then hands the articleId, css and
 * javascript props to the matching setters on the view. The manager also registers onArticleError
 * as a bubbling event, so JS can attach an onArticleError handler to the component.
 */
package com.soldezo.rnsalesforce

import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.salesforce.android.knowledge.core.KnowledgeClient
import com.salesforce.android.service.common.utilities.control.Async

class KnowledgeArticleViewManager(private val _knowledgeClient: Async<KnowledgeClient>) :
    SimpleViewManager<KnowledgeArticleView>() {

    companion object {
        private const val REACT_CLASS = "RMKnowledgeArticleView"
        public const val EVENT_ON_ARTICLE_ERROR = "onArticleError"
    }

    override fun getName() = REACT_CLASS

    /**
     * phasedRegistrationNames maps the native event name to the JS prop used in the bubbling
     * phase, and both are onArticleError here.
     */
    override fun getExportedCustomBubblingEventTypeConstants(): Map<String, Any> {
        return MapBuilder.builder<String, Any>()
            .put(
            EVENT_ON_ARTICLE_ERROR,
            MapBuilder.of(
                "phasedRegistrationNames",
                MapBuilder.of("bubbled", EVENT_ON_ARTICLE_ERROR)
            )
        )
            .build()
    }

    /**
     * A JS null for any of these props reaches the view as null; a null articleId loads nothing.
     */
    @ReactProp(name = "articleId")
    fun setArticleId(view: KnowledgeArticleView, articleId: String?) {
        view.setArticleId(articleId)
    }

    @ReactProp(name = "css")
    fun setCss(view: KnowledgeArticleView, css: String?) {
        view.setCss(css)
    }

    @ReactProp(name = "javascript")
    fun setJavascript(view: KnowledgeArticleView, javascript: String?) {
        view.setJavascript(javascript)
    }

    /**
     * Every view built by this manager shares the one Async client passed to the manager's
     * constructor.
     */
    override fun createViewInstance(reactContext: ThemedReactContext): KnowledgeArticleView {
        return KnowledgeArticleView(reactContext, _knowledgeClient)
    }
}
