package com.salesforce.android.knowledge.ui;

import android.content.Context;

/** CSS added to an article page shown by an ArticleWebView. */
public interface KnowledgeCssProvider {
    /**
     * May return null, in which case CssProviderWrapper uses only its base style.
     */
    String getCss(Context context);
}
