/*
 * Keeps the search state (term, collected articles and content code) across its view's lifetime,
 * so a recreated SearchViewBinder is filled again in onViewCreated. Each term change clears the
 * results and, through SearchHandler, starts a request whose results accumulate in mArticles. When
 * the request completes, the view is told whether anything matched. mView is null between
 * onViewDestroyed and the next onViewCreated, and show only stores the code during that time.
 */
package com.salesforce.android.knowledge.ui.internal.search;

import android.graphics.drawable.Drawable;

import com.salesforce.android.knowledge.core.model.ArticleList;
import com.salesforce.android.knowledge.core.model.ArticleSummary;
import com.salesforce.android.knowledge.core.requests.ArticleListRequest;
import com.salesforce.android.knowledge.ui.internal.AbstractHandler;
import com.salesforce.android.knowledge.ui.internal.Presenter;
import com.salesforce.android.knowledge.ui.internal.articlelist.ArticleListController;
import com.salesforce.android.knowledge.ui.internal.client.KnowledgeUIClientImpl;
import com.salesforce.android.service.common.utilities.control.Async;

import java.util.ArrayList;
import java.util.List;

/**
 * The search screen: a term of two or more characters lists the community's matching articles (the
 * cached ones when offline), a shorter one lists none; a result opens the article screen.
 */
public class SearchPresenter implements Presenter, ArticleListController.Provider {
    final KnowledgeUIClientImpl mUIClient;
    SearchViewBinder mView;
    String mSearchTerm = "";
    final List<ArticleSummary> mArticles = new ArrayList<>();
    /** As the article list's: 1 articles, 2 none match, 3 error. */
    int mContent = 1;
    private final SearchHandler mSearchHandler = new SearchHandler();

    public SearchPresenter(KnowledgeUIClientImpl uiClient) {
        mUIClient = uiClient;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
        // Drops any pending search when this screen is destroyed.
        mSearchHandler.onDestroy();
    }

    @Override
    public Drawable getDrawableForArticle(ArticleSummary article) {
        // Uses the view's Context, so this must only run while mView is set.
        return mUIClient.getImageProvider().getImageForArticle(mView.getContext(), article);
    }

    @Override
    public void onArticleSelected(ArticleSummary article) {
        mUIClient.getNavigator().launchArticleDetail(article);
    }

    void onSearchTermChanged(String searchTerm) {
        mSearchTerm = searchTerm;
        // Old results are cleared at once; show(1) then shows the empty results list and hides
        // both messages while the new term loads.
        mArticles.clear();
        show(1);
        // The previous term's request is dropped either way
        if (searchTerm.length() >= 2) {
            // Reached for terms of two or more characters, such as "ab"; the request reads the
            // mSearchTerm that was set above.
            mSearchHandler.onCreate();
        } else {
            // A one-character or empty term only cancels the search: mContent stays 1 with an
            // empty list, so the "none match" message does not appear.
            mSearchHandler.onDestroy();
        }
    }

    void show(int content) {
        mContent = content;
        // Without a view, the code is kept and shown later by onViewCreated.
        if (mView != null) {
            mView.showContent(mArticles, content);
        }
    }

    void onViewCreated(SearchViewBinder view) {
        mView = view;
        show(mContent);
    }

    void onViewDestroyed() {
        mView = null;
    }

    private class SearchHandler extends AbstractHandler<ArticleList> {
        /**
         * Takes mView's Context for the connectivity check, so the view must be attached when the
         * request is built; when offline, cached results are requested.
         */
        @Override
        protected Async<ArticleList> createAsync() {
            // As the SalesforceKnowledge module's search: page 1 of 20 (the builder's defaults)
            return ArticleListRequest.builder()
                    .returnCachedResults(!mUIClient.isConnected(mView.getContext()))
                    .searchTerm(mSearchTerm)
                    .submit(mUIClient.getKnowledgeCoreClient());
        }

        @Override
        public void handleResult(Async<?> task, ArticleList result) {
            // Appended to the list cleared on the term change; the view is updated only on
            // completion.
            mArticles.addAll(result.getArticles());
        }

        @Override
        public void handleError(Async<?> task, Throwable error) {
            // Shows the error state; mArticles keeps whatever arrived before the error.
            show(3);
        }

        @Override
        public void handleComplete(Async<?> task) {
            // Example: no matches gives 2 (the "none match" message), and one or more articles
            // gives 1.
            show(mArticles.isEmpty() ? 2 : 1);
        }
    }
}
