/*
 * Lets an ArticleWebView take an optional error listener: the wrapper can always be called, and it
 * drops errors when no listener was given.
 */
package com.salesforce.android.knowledge.ui.internal.articlewebview;

import android.net.Uri;

import com.salesforce.android.knowledge.ui.ArticleWebView;

/** Passes web resource errors on to the given listener, if there is one. */
public class WebResourcesErrorListenerWrapper implements ArticleWebView.WebResourceErrorListener {
    private final ArticleWebView.WebResourceErrorListener mListener;

    public WebResourcesErrorListenerWrapper(ArticleWebView.WebResourceErrorListener listener) {
        mListener = listener;
    }

    @Override
    public void onWebResourcesError(Uri uri, int errorCode, String description) {
        // The listener may be null from construction, so it is checked on every error.
        if (mListener != null) {
            mListener.onWebResourcesError(uri, errorCode, description);
        }
    }
}
