package com.salesforce.android.knowledge.ui;

import android.content.Context;

/** JavaScript run on an article page shown by an ArticleWebView. */
public interface KnowledgeJsProvider {
    /**
     * May return null, in which case JsProviderWrapper supplies an empty script.
     */
    String getJavascript(Context context);
}
