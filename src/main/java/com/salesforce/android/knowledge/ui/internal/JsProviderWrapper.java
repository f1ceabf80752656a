/*
 * Wraps an optional KnowledgeJsProvider so getJavascript never returns null: it returns the
 * provider's script, or an empty string when the provider or its result is null.
 */
package com.salesforce.android.knowledge.ui.internal;

import android.content.Context;

import com.salesforce.android.knowledge.ui.KnowledgeJsProvider;

/** The given provider's JavaScript, or none. */
public class JsProviderWrapper implements KnowledgeJsProvider {
    private final KnowledgeJsProvider mProvider;

    JsProviderWrapper(KnowledgeJsProvider provider) {
        mProvider = provider;
    }

    public static KnowledgeJsProvider create(KnowledgeJsProvider provider) {
        return new JsProviderWrapper(provider);
    }

    @Override
    public String getJavascript(Context context) {
        String javascript = mProvider == null ? null : mProvider.getJavascript(context);
        // Empty rather than null, so callers can append the result to a page without checking.
        return javascript == null ? "" : javascript;
    }
}
