package com.salesforce.android.knowledge.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;

import com.fullstory.instrumentation.InstrumentInjector;
import com.salesforce.android.knowledge.core.KnowledgeClient;
import com.salesforce.android.knowledge.core.model.ArticleDetails;
import com.salesforce.android.knowledge.core.model.ArticleSummary;
import com.salesforce.android.knowledge.core.requests.ArticleDetailRequest;
import com.salesforce.android.knowledge.ui.internal.articlewebview.ArticleDetailRenderer;
import com.salesforce.android.knowledge.ui.internal.articlewebview.ArticleDetailWebClient;
import com.salesforce.android.knowledge.ui.internal.util.Connectivity;
import com.salesforce.android.service.common.utilities.control.Async;
import com.salesforce.android.service.common.utilities.control.BasicAsync;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The basic {@link WebView} implementation to show the formatted html from a {@link ArticleDetails}
 */
public class ArticleWebView extends WebView {
    /**
     * Out-arrays filled by the nested scroll dispatch calls; index 1 holds the vertical value.
     */
    private final int[] mScrollOffset = new int[2];
    private final int[] mScrollConsumed = new int[2];
    private int mLastY;
    /**
     * Running total of how far the nested parent has shifted this view during the current gesture.
     * It is reset on ACTION_DOWN.
     */
    private int mNestedScrollOffsetY;
    private ArticleDetails mArticleDetails;

    protected OnLinkSelectedListener mOnLinkSelectedListener;
    protected ArticleWebViewConfiguration mArticleConfiguration;
    WebResourceErrorListener mWebResourceErrorListener;
    BasicAsync<Void> mResultsAsync;

    public ArticleWebView(Context context) {
        this(context, null);
    }

    public ArticleWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArticleWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Without this, the dispatchNestedPreScroll and dispatchNestedScroll calls below have no
        // effect.
        setNestedScrollingEnabled(true);
    }

    private boolean shouldNestedPreScroll(int deltaY) {
        return dispatchNestedPreScroll(0, deltaY, mScrollConsumed, mScrollOffset);
    }

    private boolean shouldNestedScroll(int dyUnconsumed) {
        // Reuses the y offset left over from the pre-scroll pass as the consumed amount.
        return dispatchNestedScroll(0, mScrollOffset[1], 0, dyUnconsumed, mScrollOffset);
    }

    /**
     * Clean up method for when your are done with an ArticleWebView. This is a best effort
     * clean up, it might be easier to throw away an instance instead of calling clean up.
     *
     * Call this method when the {@link ArticleWebView} is no longer neeeded, examples of times to
     * call cleanup would be, fragment OnDestroyView(). Once this method is called it cannot be
     * resued.
     *
     * WebView are notoriously hard to clean up cleanly. This method makes the best effort we can.
     */
    public void cleanup() {
        // Detaches this view from its parent before destroy(); its siblings stay.
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
        mArticleDetails = null;
        mArticleConfiguration = null;
        clearHistory();
        // destroy() must come last, because no WebView method may be called after it.
        clearCache(true);
        destroy();
    }

    /**
     * Retrieve this {@link ArticleWebView} article configuration.
     *
     * @return the ArticleWebViewConfiguration for this {@link ArticleWebView}. Will return null,
     * if the {@link ArticleWebView} has not yet set an article configuration.
     */
    public ArticleWebViewConfiguration getArticleConfiguration() {
        return mArticleConfiguration;
    }

    /**
     * Retrieve this {@link ArticleWebView} article details.
     *
     * @return the ArticleDetails for this {@link ArticleWebView}. Will return null,
     * if the {@link ArticleWebView} has not yet set an article to show.
     */
    public ArticleDetails getArticleDetails() {
        return mArticleDetails;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // If we have a results async, go ahead and clean it up.
        if (mResultsAsync != null && !mResultsAsync.isComplete()) {
            mResultsAsync.cancel();
        }
        mResultsAsync = null;
    }

    void onLinkSelected(ArticleSummary linkedArticle) {
        if (mOnLinkSelectedListener != null) {
            mOnLinkSelectedListener.onLinkSelected(linkedArticle);
        }
    }

    void onLinkSelectionError(Throwable throwable) {
        if (mOnLinkSelectedListener != null) {
            mOnLinkSelectedListener.onLinkSelectionError(throwable);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        boolean returnValue = false;

        // Works on a copy, so shifting its location does not change the event other handlers see.
        MotionEvent eventCopy = MotionEvent.obtain(event);
        final int action = eventCopy.getAction();

        if (action == MotionEvent.ACTION_DOWN) {
            mNestedScrollOffsetY = 0;
        }

        // y is read before the offset is applied, so it stays in view coordinates while the copy
        // is shifted into gesture coordinates.
        int y = (int) eventCopy.getY();
        eventCopy.offsetLocation(0, mNestedScrollOffsetY);

        switch (action) {

            case MotionEvent.ACTION_DOWN:
                returnValue = super.onTouchEvent(eventCopy);
                mLastY = y;
                startNestedScroll(View.SCROLL_AXIS_VERTICAL);
                break;

            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves up. For example, mLastY 500 and y 480 gives
                // deltaY 20.
                int deltaY = mLastY - y;

                // Find out how much scrolling should be done.
                // If some part of the event has not be scroll, then we need to scroll nested that
                // amount, and then use what the web view did, keeping track of the scroll offsets along the way.
                if (shouldNestedPreScroll(deltaY)) {
                    // Removes what the parent consumed. If the parent takes 15 of 20, only 5 is
                    // left for this view.
                    deltaY -= mScrollConsumed[1];
                    // Adjusts the baseline so the parent's movement of this view is not counted as
                    // finger motion.
                    mLastY = y - mScrollOffset[1];
                    eventCopy.offsetLocation(0, -mScrollOffset[1]);
                    mNestedScrollOffsetY += mScrollOffset[1];
                }

                // Process the new object now touched up content, according to the webview.
                returnValue = super.onTouchEvent(eventCopy);

                // If we are already scrolling within the webview, then let it do the scrolling.
                if (computeVerticalScrollOffset() != 0) {
                    // Once the content itself is scrolled, the remaining delta is not offered to
                    // the parent, and the event is reported as not handled.
                    eventCopy.recycle();
                    return false;
                }

                // If we still have some scrolling to do.
                if (shouldNestedScroll(deltaY)) {
                    eventCopy.offsetLocation(0, mScrollOffset[1]);
                    mNestedScrollOffsetY += mScrollOffset[1];
                    mLastY -= mScrollOffset[1];
                }

                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The gesture ends on both up and cancel, so nested scrolling is stopped in either
                // case.
                returnValue = super.onTouchEvent(eventCopy);
                stopNestedScroll();
                break;
        }

        eventCopy.recycle();
        return returnValue;
    }

    /**
     * Register a callback to listen to the handling of an article link. This callback will be
     * invoked for every valid link by any provided callback.
     *
     * @param listener Listener to set.
     */
    public void setOnLinkSelectedListener(OnLinkSelectedListener listener) {
        mOnLinkSelectedListener = listener;
    }

    /**
     * Show the article in this {@link ArticleWebView}.
     *
     * @param articleDetails details to be displayed.
     * @param articleConfiguration configuration used to render and load the article.
     * @return An {@link Async<Void>} object. Notifies the consumer after
     * the webview has completed loading.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public Async<Void> showArticle(ArticleDetails articleDetails, ArticleWebViewConfiguration articleConfiguration) {
        // The previous load's async is replaced without being cancelled or completed.
        mArticleDetails = articleDetails;
        mArticleConfiguration = articleConfiguration;
        mResultsAsync = BasicAsync.create();
        // Passing a configuration not made by the Builder can leave this listener null, and
        // onError would then fail.
        mWebResourceErrorListener = articleConfiguration.getWebResourceErrorListener();

        // Setup the ArticleWebView
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.salesforce_contrast_inverted));

        // Setup the platform web view to send out our request.
        WebSettings webSettings = getSettings();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Safe Browsing is switched off only on API 26 and later, where the setting exists.
            webSettings.setSafeBrowsingEnabled(false);
        }

        webSettings.setDefaultTextEncodingName("utf-8");
        // Needed for the script supplied by the JS provider to run in the rendered article.
        webSettings.setJavaScriptEnabled(true);


        // The client is given the knowledge client's resource cache so it can serve article
        // resources from it.
        final ArticleDetailWebClient webClient = ArticleDetailWebClient.create(articleConfiguration.getKnowledgeClient().getResourceCacher().getCache());
        webClient.setListener(new ArticleWebViewResultsListener());
        InstrumentInjector.setWebViewClient(this, webClient);

        final ArticleDetailRenderer renderer = ArticleDetailRenderer.create(
                getContext(),
                articleDetails,
                articleConfiguration.getCssProvider(),
                articleConfiguration.getJsProvider());

        // Render the html
        final String baseUrl = articleConfiguration.getKnowledgeClient().getCommunityUrl();
        final String html = renderer.renderHtml(articleDetails);
        final String mimeType = "text/html";
        final String encoding = Xml.Encoding.UTF_8.toString();

        // Tell the ArticleWebView to move on with its heavy lifting. Async From here on out.
        InstrumentInjector.trackWebView(this);
        // Loading with the community URL as the base lets relative links resolve against it and
        // lets isSmartLink match them.
        loadDataWithBaseURL(baseUrl, html, mimeType, encoding, null);

        // Completes once the client reports the article loaded. If the view is detached first, it
        // is cancelled and may never complete.
        return mResultsAsync;
    }

    void onLinkSelected(Uri link) {
        if (mOnLinkSelectedListener != null) {
            mOnLinkSelectedListener.onLinkSelected(link);
        }
    }

    /**
     * Specifies a String based callback when the user selects a article link.
     */
    public interface OnLinkSelectedListener {

        /**
         * A valid link to another support article has been detected.
         *
         * @param link ArticleSummary for the link.
         */
        void onLinkSelected(ArticleSummary link);

        /**
         * Callback for when a request for a link has encountered and error.
         *
         * @param throwable The error encountered.
         */
        void onLinkSelectionError(Throwable throwable);

        /**
         * A link has been detected, and should be handled by an implementor.
         *
         * @param link The link to be handled.
         */
        void onLinkSelected(Uri link);
    }

    class ArticleWebViewResultsListener implements ArticleDetailWebClient.Listener {

        @Override
        public void onLinkSelected(final Uri uri) {
            // If we don't have anything to handle our links, let the system handle the intent.
            if (mOnLinkSelectedListener == null) {
                // With no listener set, every link, including article links, goes to the system,
                // which throws if no app can handle the intent.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                getContext().startActivity(intent);
                return;
            }

            // Read the community url and check for any smart links, and fire the request
            // appropriately.
            final String communityUrl = mArticleConfiguration
                    .getKnowledgeClient()
                    .getCommunityUrl();

            if (isSmartLink(communityUrl, uri)) {
                // Records whether a result arrived, so completion can tell an empty cached lookup
                // apart from a success.
                final AtomicBoolean hasResult = new AtomicBoolean();
                // Assumes the last path segment of an /articles/ link is the article id.
                final String articleId = uri.getLastPathSegment();
                final KnowledgeClient client = mArticleConfiguration.getKnowledgeClient();
                ArticleDetailRequest.builder(articleId)
                        .returnCachedResults(!Connectivity.isConnected(getContext()))
                        .submit(client)
                        .onResult(new Async.ResultHandler<ArticleDetails>() {
                            @Override
                            public void handleResult(Async<?> async, ArticleDetails result) {
                                hasResult.set(true);
                                ArticleWebView.this.onLinkSelected(result);
                            }
                        })
                        .onComplete(new Async.CompletionHandler() {
                            @Override
                            public void handleComplete(Async<?> async) {
                                if (!hasResult.get()) {
                                    // Reached on completion when no result was delivered, for
                                    // example an offline request with nothing cached.
                                    onLinkSelectionError(new Exception("Article is not cached."));
                                }
                            }
                        })
                        .onError(new Async.ErrorHandler() {
                            @Override
                            public void handleError(Async<?> async, Throwable throwable) {
                                onLinkSelectionError(throwable);
                            }
                        });
            } else {
                // If this isn't a smart article link
                ArticleWebView.this.onLinkSelected(uri);
            }
        }

        private boolean isSmartLink(String communityUrl, Uri uri) {
            // The URI must begin with the community URL and its path must start with /articles/.
            // getPath() can return null for some URIs.
            return uri.toString().startsWith(communityUrl) && uri.getPath().startsWith("/articles/");
        }

        @Override
        public void onArticleLoaded() {
            if (mResultsAsync != null) {
                // We drop the reference the bridge to avoid memory leaks.
                mResultsAsync.complete();
                mResultsAsync = null;
            }
        }

        @Override
        public void onError(Uri uri, int errorCode, String description) {
            // Never null when the configuration comes from the Builder, which wraps this listener.
            mWebResourceErrorListener.onWebResourcesError(uri, errorCode, description);
        }
    }

    public interface WebResourceErrorListener {
        /**
         * Callback for a when the web view client of ArticleWebView experiences an error page.
         *
         * @param uri         The uri that returned an error.
         * @param errorCode   The error code sent back.
         * @param description A optional description of the error for debugging purposes.
         */
        void onWebResourcesError(Uri uri, int errorCode, String description);
    }
}
