/*
 * Ties the article fetch to the lifetime of the view rather than of the presenter: onCreate and
 * onDestroy do nothing. onViewCreated stores the view and starts ArticleDetailHandler;
 * onViewDestroyed cancels the handler and drops the view. The request asks for cached results
 * whenever the UI client reports no connection. A result goes to the view together with a new
 * ArticleWebViewConfiguration. Toolbar back and search, and link taps from the web view, are
 * passed on to the navigator, or to an ACTION_VIEW intent for plain URIs.
 */
package com.salesforce.android.knowledge.ui.internal.articledetail;

import android.content.Intent;
import android.net.Uri;

import com.salesforce.android.knowledge.core.model.ArticleDetails;
import com.salesforce.android.knowledge.core.model.ArticleSummary;
import com.salesforce.android.knowledge.core.requests.ArticleDetailRequest;
import com.salesforce.android.knowledge.ui.ArticleWebView;
import com.salesforce.android.knowledge.ui.ArticleWebViewConfiguration;
import com.salesforce.android.knowledge.ui.internal.AbstractHandler;
import com.salesforce.android.knowledge.ui.internal.Presenter;
import com.salesforce.android.knowledge.ui.internal.client.KnowledgeUIClientImpl;
import com.salesforce.android.knowledge.ui.internal.toolbar.ToolbarPresenter;
import com.salesforce.android.service.common.utilities.control.Async;
import com.salesforce.android.service.common.utilities.logging.ServiceLogger;
import com.salesforce.android.service.common.utilities.logging.ServiceLogging;

/**
 * The article screen: fetches the article (the cached copy when offline) each time its view is
 * created and shows it in the view's ArticleWebView. A link to another article of the community
 * opens that article's screen; other links go to the system.
 */
public class ArticleDetailPresenter implements Presenter, ToolbarPresenter, ArticleWebView.OnLinkSelectedListener {
    private static final ServiceLogger log = ServiceLogging.getLogger(ArticleDetailPresenter.class);

    /**
     * Shared UI client; it supplies the navigator, the connectivity check and the core client that
     * requests go through.
     */
    final KnowledgeUIClientImpl mUIClient;
    final ArticleSummary mArticle;
    /**
     * Non-null only between onViewCreated and onViewDestroyed.
     */
    ArticleDetailViewBinder mView;
    /**
     * One handler for the presenter's whole life, restarted by each onViewCreated.
     */
    private final ArticleDetailHandler mArticleDetailHandler = new ArticleDetailHandler();

    public ArticleDetailPresenter(KnowledgeUIClientImpl uiClient, ArticleSummary article) {
        mUIClient = uiClient;
        mArticle = article;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onBackPressed() {
        mUIClient.getNavigator().navigateBack();
    }

    @Override
    public void onSearchPressed() {
        mUIClient.getNavigator().launchSearch();
    }

    void onViewCreated(ArticleDetailViewBinder view) {
        mView = view;
        // Passed to the view before the fetch starts.
        mView.setWillReturnToHome(mUIClient.getNavigator().willReturnToHome());
        // mView must be assigned before this, because createAsync calls mView.getContext() for the
        // connectivity check.
        mArticleDetailHandler.onCreate();
    }

    void onViewDestroyed() {
        // The article is fetched again when the view is created again.
        mArticleDetailHandler.onDestroy();
        // Cleared only after the handler is cancelled, because every handler callback dereferences
        // mView.
        mView = null;
    }

    @Override
    public void onLinkSelected(ArticleSummary link) {
        // An article link opens a new detail screen through the navigator instead of loading
        // inside this web view.
        mUIClient.getNavigator().launchArticleDetail(link);
    }

    @Override
    public void onLinkSelectionError(Throwable throwable) {
        // Only logged; nothing is shown to the user.
        log.error("Article link not opened", throwable);
    }

    @Override
    public void onLinkSelected(Uri link) {
        // Needs a live view for its context; if no app handles the URI, startActivity throws
        // ActivityNotFoundException.
        mView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, link));
    }

    private class ArticleDetailHandler extends AbstractHandler<ArticleDetails> {
        @Override
        protected Async<ArticleDetails> createAsync() {
            // Example: when isConnected is false, returnCachedResults(true) asks for the saved
            // copy; when it is true, the value is false and the article is fetched from the
            // community.
            return ArticleDetailRequest.builder(mArticle)
                    .returnCachedResults(!mUIClient.isConnected(mView.getContext()))
                    .submit(mUIClient.getKnowledgeCoreClient());
        }

        @Override
        public void handleResult(Async<?> task, ArticleDetails result) {
            // A new configuration is built from the core client for every result.
            mView.showArticle(result, new ArticleWebViewConfiguration.Builder(mUIClient.getKnowledgeCoreClient()).build());
        }

        @Override
        public void handleError(Async<?> task, Throwable error) {
            // Errors are only logged, and the view is left as it was.
            log.error("Article not shown", error);
        }

        @Override
        public void handleComplete(Async<?> task) {
        }
    }
}
