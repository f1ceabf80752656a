/*
 * Serves the article page's resource requests from OfflineResourceCache, looked up by full URL,
 * and lets the WebView fetch normally when nothing is cached. Every navigation stays inside this
 * client and is reported as a link selection; page finishes and load errors are reported as well.
 * The listener is optional: with none set, these events are dropped, but navigations are still
 * blocked.
 */
package com.salesforce.android.knowledge.ui.internal.articlewebview;

import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.salesforce.android.knowledge.core.offline.OfflineResourceCache;

import java.io.InputStream;
import java.net.URLConnection;

/**
 * Serves the article page's resources from the offline cache when it holds them, and hands link
 * taps, the loaded page and load errors to its listener.
 */
public class ArticleDetailWebClient extends WebViewClient {
    /**
     * Keyed by the request URL string, so a resource is found only when it was stored under
     * exactly the same URL.
     */
    private final OfflineResourceCache mCache;
    /**
     * May be null or replaced at any time; each callback checks it before use.
     */
    private Listener mListener;

    ArticleDetailWebClient(OfflineResourceCache cache) {
        mCache = cache;
    }

    public static ArticleDetailWebClient create(OfflineResourceCache cache) {
        return new ArticleDetailWebClient(cache);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        InputStream cached = mCache.getResource(url);
        // Returning null makes the WebView load the URL itself.
        if (cached == null) {
            return null;
        }
        // The type is guessed from the extension of the URL path, e.g. "/img/logo.png" gives
        // image/png; a missing or unknown extension falls back to the generic binary type.
        String mimeType = URLConnection.guessContentTypeFromName(request.getUrl().getPath());
        // The encoding is left null; the cached stream becomes the response body.
        return new WebResourceResponse(mimeType == null ? "application/octet-stream" : mimeType, null, cached);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (mListener != null) {
            mListener.onLinkSelected(request.getUrl());
        }
        // Returning true stops the WebView from loading the link itself, whether or not a listener
        // is set.
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (mListener != null) {
            mListener.onArticleLoaded();
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (mListener != null) {
            // getDescription returns a CharSequence; String.valueOf turns a null description into
            // the text "null".
            mListener.onError(request.getUrl(), error.getErrorCode(), String.valueOf(error.getDescription()));
        }
    }

    public interface Listener {
        void onLinkSelected(Uri uri);

        void onArticleLoaded();

        void onError(Uri uri, int errorCode, String description);
    }
}
