/*
 * Loads one data category's article summaries page by page and drives an article list view with
 * them. Each fetch is an ArticleListHandler bound to a single page number; its result is merged
 * into mArticles, the more-pages flag is recomputed, and updateView picks the list, empty or error
 * panel. onViewCreated hands the view the shared mArticles list and the current more-pages flag,
 * then calls onCreate on the page-1 handler. A load-more request that arrives while a fetch is
 * running is remembered in mLoadMoreWhenComplete and replayed when that fetch completes.
 */
package com.salesforce.android.knowledge.ui.internal.articlelist;

import android.graphics.drawable.Drawable;

import com.salesforce.android.knowledge.core.model.ArticleList;
import com.salesforce.android.knowledge.core.model.ArticleSummary;
import com.salesforce.android.knowledge.core.requests.ArticleListRequest;
import com.salesforce.android.knowledge.ui.KnowledgeUIAnalyticsEmit;
import com.salesforce.android.knowledge.ui.internal.AbstractHandler;
import com.salesforce.android.knowledge.ui.internal.client.KnowledgeUIClientImpl;
import com.salesforce.android.knowledge.ui.internal.models.DataCategoryInfo;
import com.salesforce.android.service.common.utilities.control.Async;

import java.util.ArrayList;
import java.util.List;

public class ArticleListPresenterImpl implements ArticleListPresenter {
    private static final int PAGE_SIZE = 10;

    final KnowledgeUIClientImpl mUIClient;
    ArticleListView mView;
    final DataCategoryInfo mDataCategory;

    /**
     * The view receives this exact list in onViewCreated, so add() and clear() change what the
     * list controller draws once it is refreshed.
     */
    List<ArticleSummary> mArticles = new ArrayList<>();
    /**
     * Pre-incremented in onShowMoreArticles, so the first load-more asks for page 2, the next for
     * page 3.
     */
    int mPageNumber = 1;
    boolean mHasMorePages;
    /**
     * Built for page 1 at construction, but onCreate is first called on it from onViewCreated.
     */
    private ArticleListHandler mArticleListHandler = new ArticleListHandler(mPageNumber);

    /**
     * Set only when more pages are requested during a running fetch; handleComplete clears it and
     * replays the request.
     */
    boolean mLoadMoreWhenComplete;

    private ArticleListPresenterImpl(KnowledgeUIClientImpl uiClient, DataCategoryInfo dataCategory) {
        mUIClient = uiClient;
        mDataCategory = dataCategory;
    }

    public static ArticleListPresenterImpl create(KnowledgeUIClientImpl uiClient, DataCategoryInfo dataCategory) {
        return new ArticleListPresenterImpl(uiClient, dataCategory);
    }

    /**
     * Matching relies on ArticleSummary.equals through indexOf: a match is replaced at its current
     * position, so order is kept, and anything else goes to the end. If the incoming list repeats
     * an entry, the later copy overwrites the earlier.
     */
    void add(List<ArticleSummary> articles) {
        // Replace articles already in the list, append new ones
        for (ArticleSummary summary : articles) {
            int index = mArticles.indexOf(summary);
            if (index > -1) {
                mArticles.set(index, summary);
            } else {
                mArticles.add(summary);
            }
        }
    }

    @Override
    public Drawable getDrawableForArticle(ArticleSummary article) {
        // The image provider needs a Context, so with no view attached no image is looked up.
        if (mView != null) {
            return mUIClient.getImageProvider().getImageForArticle(mView.getContext(), article);
        } else {
            return null;
        }
    }

    @Override
    public void onArticleSelected(ArticleSummary articleSummary) {
        mUIClient.getNavigator().launchArticleDetail(articleSummary);
    }

    @Override
    public void onBackPressed() {
        mUIClient.getNavigator().navigateBack();
    }

    @Override
    public void onCreate() {
        KnowledgeUIAnalyticsEmit.userSelectArticleList(mDataCategory.getLabel(), mDataCategory.getName());
    }

    @Override
    public void onDestroy() {
        // The current handler is passed onDestroy, and the shared list is emptied and redrawn so
        // the controller stops showing the stale rows.
        mArticleListHandler.onDestroy();
        mArticles.clear();
        if (mView != null) {
            mView.refresh();
        }
    }

    @Override
    public void onSearchPressed() {
        mUIClient.getNavigator().launchSearch();
    }

    @Override
    public void onShowMoreArticles() {
        // Only one fetch runs at a time. Example: page 1 is still loading when the user reaches
        // the bottom, so the flag is set; page 1 completes, handleComplete calls back here, and a
        // handler for page 2 replaces the old one.
        if (mArticleListHandler.inProgress()) {
            mLoadMoreWhenComplete = true;
        } else {
            KnowledgeUIAnalyticsEmit.userShowMoreArticles(mDataCategory.getLabel(), mDataCategory.getName());
            mArticleListHandler = new ArticleListHandler(++mPageNumber);
            mArticleListHandler.onCreate();
        }
    }

    void updateView() {
        if (mView == null) {
            return;
        }
        // Only the current handler is consulted, so the view can show the error panel while
        // earlier pages are still held in mArticles.
        boolean hasError = mArticleListHandler.hasFailed();
        boolean hasEmptyResult = mArticles.isEmpty();

        // 3 = error, 2 = empty category, 1 = content
        if (hasError) {
            mView.showContent(3);
        } else if (hasEmptyResult) {
            mView.showContent(2);
        } else {
            mView.showContent(1);
        }
    }

    @Override
    public void onViewCreated(ArticleListView view) {
        mView = view;
        mView.setHeaderImage(mDataCategory.getDrawable(mView.getContext()));
        mView.setHeaderText(mDataCategory.getLabel());
        mView.setArticles(mArticles);
        mView.setHasMoreArticles(mHasMorePages);
        mView.setWillReturnToHome(mUIClient.getNavigator().willReturnToHome());
        mArticleListHandler.onCreate();
    }

    @Override
    public void onViewDestroyed(ArticleListView view) {
        // The identity check keeps a stale view's teardown from detaching a newer view that has
        // already registered.
        if (view == mView) {
            mView = null;
        }
    }

    /**
     * The page number is fixed per handler, so later changes to mPageNumber never alter a request
     * already built.
     */
    private class ArticleListHandler extends AbstractHandler<ArticleList> {
        private final int mPageNum;

        ArticleListHandler(int pageNum) {
            mPageNum = pageNum;
        }

        private void emitLoadAnalytics() {
            if (mPageNum == 1) {
                KnowledgeUIAnalyticsEmit.responseLoadedArticleListView(mDataCategory.getLabel(), mDataCategory.getName());
            } else {
                KnowledgeUIAnalyticsEmit.responseLoadedMoreArticles(mDataCategory.getLabel(), mDataCategory.getName());
            }
        }

        @Override
        protected Async<ArticleList> createAsync() {
            // Use cached results when offline
            boolean returnCached = mView != null && !mUIClient.isConnected(mView.getContext());
            // Cached results are requested only when a view is attached and reports no connection;
            // with no view the request is built with returnCachedResults(false).
            return ArticleListRequest.builder()
                    .returnCachedResults(returnCached)
                    .dataCategory(mUIClient.getConfiguration().getDataCategoryGroupName(), mDataCategory.getName())
                    .queryMethod(1)
                    .pageSize(PAGE_SIZE)
                    .pageNumber(mPageNum)
                    .submit(mUIClient.getKnowledgeCoreClient());
        }

        @Override
        public void handleComplete(Async<?> task) {
            emitLoadAnalytics();
            if (mLoadMoreWhenComplete) {
                mLoadMoreWhenComplete = false;
                // Because the next page starts here first, updateView below reads hasFailed from
                // the new handler rather than the finished one.
                onShowMoreArticles();
            }
            updateView();
        }

        @Override
        public void handleError(Async<?> task, Throwable error) {
            updateView();
        }

        @Override
        public void handleResult(Async<?> task, ArticleList result) {
            add(result.getArticles());
            // More pages exist if the cache has more, or if the view is attached, online and the
            // server has more; an empty page forces false. Example: page 3 returns zero articles
            // while hasMoreRemotely is true, so the flag becomes false and loading more stops.
            mHasMorePages = (result.hasMoreCached()
                    || (mView != null && mUIClient.isConnected(mView.getContext()) && result.hasMoreRemotely())) && !result.getArticles().isEmpty();
            // Without a view the flag stays in mHasMorePages and reaches the next view through
            // onViewCreated.
            if (mView != null) {
                mView.setHasMoreArticles(mHasMorePages);
                mView.refresh();
            }
            updateView();
        }
    }
}
