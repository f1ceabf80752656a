package com.salesforce.android.knowledge.ui;

import com.salesforce.android.knowledge.core.KnowledgeClient;
import com.salesforce.android.knowledge.ui.internal.CssProviderWrapper;
import com.salesforce.android.knowledge.ui.internal.JsProviderWrapper;
import com.salesforce.android.knowledge.ui.internal.articlewebview.WebResourcesErrorListenerWrapper;

/**
 * Configure the settings for the {@link ArticleWebView}
 */
public class ArticleWebViewConfiguration {

    final KnowledgeClient mKnowledgeClient;
    final KnowledgeCssProvider mCssProvider;
    final KnowledgeJsProvider mJsProvider;
    final ArticleWebView.WebResourceErrorListener mWebResourceErrorListener;

    ArticleWebViewConfiguration(Builder builder) {
        mKnowledgeClient = builder.mClient;
        mCssProvider = builder.mCssProvider;
        mJsProvider = builder.mJsProvider;
        mWebResourceErrorListener = builder.mWebResourceErrorListener;
    }

    public KnowledgeCssProvider getCssProvider() {
        return mCssProvider;
    }

    public KnowledgeJsProvider getJsProvider() {
        return mJsProvider;
    }

    public KnowledgeClient getKnowledgeClient() {
        return mKnowledgeClient;
    }

    public ArticleWebView.WebResourceErrorListener getWebResourceErrorListener() {
        return mWebResourceErrorListener;
    }

    /**
     * build() replaces the stored providers and listener with wrapped versions, so calling it
     * twice wraps the wrapped objects again.
     */
    public static class Builder {

        KnowledgeClient mClient;
        KnowledgeCssProvider mCssProvider;
        KnowledgeJsProvider mJsProvider;
        ArticleWebView.WebResourceErrorListener mWebResourceErrorListener;

        /**
         * @param knowledgeClient client to use for making requests with the webview.
         */
        public Builder(KnowledgeClient knowledgeClient) {
            // Required by the constructor but may be replaced later with setClient; it is not
            // checked for null.
            mClient = knowledgeClient;
        }

        public ArticleWebViewConfiguration build() {
            // Wrap all items with defaults
            mCssProvider = CssProviderWrapper.create(mCssProvider);
            mJsProvider = JsProviderWrapper.create(mJsProvider);
            // The wrapper keeps the view's onError call non-null even when no listener was
            // supplied.
            mWebResourceErrorListener = new WebResourcesErrorListenerWrapper(mWebResourceErrorListener);

            // The configuration reads the wrapped values, so build() must wrap them before this
            // line.
            return new ArticleWebViewConfiguration(this);
        }

        /**
         * Sets the knowledge client for webview to make requests with.
         *
         * @param client the knowledge client.
         * @return this builder.
         */
        public Builder setClient(KnowledgeClient client) {
            mClient = client;
            return this;
        }

        /**
         * Sets the cssProvider for the web view to use.
         *
         * @param cssProvider the css provider.
         * @return this builder.
         */
        public Builder setCssProvider(KnowledgeCssProvider cssProvider) {
            mCssProvider = cssProvider;
            return this;
        }

        /**
         * Sets the jsProvider for the web view to use.
         *
         * @param jsProvider the js provider.
         * @return this builder.
         */
        public Builder setJsProvider(KnowledgeJsProvider jsProvider) {
            mJsProvider = jsProvider;
            return this;
        }

        /**
         * Sets the web error listener for the web view to pass on to consumers of the sdk.
         *
         * @param webResourceErrorListener the listener for web resource errors.
         * @return this builder.
         */
        public Builder setWebResourceErrorListener(ArticleWebView.WebResourceErrorListener webResourceErrorListener) {
            mWebResourceErrorListener = webResourceErrorListener;
            return this;
        }
    }
}
