/*
 * Wraps an optional KnowledgeCssProvider so callers always get CSS: BASE_CSS alone, or BASE_CSS
 * followed by a newline and the wrapped provider's text.
 */
package com.salesforce.android.knowledge.ui.internal;

import android.content.Context;

import com.salesforce.android.knowledge.ui.KnowledgeCssProvider;

/** The base article style, followed by the given provider's CSS (if any). */
public class CssProviderWrapper implements KnowledgeCssProvider {
    /**
     * Package-visible, so code in this package can read the base style directly.
     */
    static final String BASE_CSS = "body{margin:16px;font-family:sans-serif;line-height:1.4;word-wrap:break-word}"
            + "img{max-width:100%;height:auto}";

    private final KnowledgeCssProvider mProvider;

    CssProviderWrapper(KnowledgeCssProvider provider) {
        mProvider = provider;
    }

    public static KnowledgeCssProvider create(KnowledgeCssProvider provider) {
        return new CssProviderWrapper(provider);
    }

    @Override
    public String getCss(Context context) {
        // A null provider and a null result are treated the same; an empty string from the
        // provider still adds the newline.
        String css = mProvider == null ? null : mProvider.getCss(context);
        return css == null ? BASE_CSS : BASE_CSS + "\n" + css;
    }
}
