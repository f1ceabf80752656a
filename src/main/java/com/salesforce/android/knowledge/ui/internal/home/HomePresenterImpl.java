/*
 * Drives the knowledge home screen by loading data in a chain and pushing results to a HomeView.
 * When a view attaches, the category-group request runs, and its completion starts the categories
 * request under the root category. That result becomes colour-tagged DataCategoryInfo models, and
 * its completion starts one small article request per category, each stored in a shared map keyed
 * by category. updateView picks a screen state from failures, connectivity and whether categories
 * exist. The single expanded category is tracked here so headers, the view and the handlers can
 * all query it.
 */
package com.salesforce.android.knowledge.ui.internal.home;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.salesforce.android.knowledge.core.model.ArticleList;
import com.salesforce.android.knowledge.core.model.ArticleSummary;
import com.salesforce.android.knowledge.core.model.DataCategoryGroup;
import com.salesforce.android.knowledge.core.model.DataCategoryList;
import com.salesforce.android.knowledge.core.model.DataCategorySummary;
import com.salesforce.android.knowledge.core.requests.ArticleListRequest;
import com.salesforce.android.knowledge.core.requests.DataCategoriesRequest;
import com.salesforce.android.knowledge.core.requests.DataCategoryGroupRequest;
import com.salesforce.android.knowledge.ui.KnowledgeUIAnalyticsEmit;
import com.salesforce.android.knowledge.ui.R;
import com.salesforce.android.knowledge.ui.internal.AbstractHandler;
import com.salesforce.android.knowledge.ui.internal.client.KnowledgeUIClientImpl;
import com.salesforce.android.knowledge.ui.internal.models.DataCategoryInfo;
import com.salesforce.android.knowledge.ui.internal.models.EmptyArticleList;
import com.salesforce.android.knowledge.ui.internal.models.Models;
import com.salesforce.android.service.common.utilities.control.Async;
import com.salesforce.android.service.common.utilities.logging.ServiceLogger;
import com.salesforce.android.service.common.utilities.logging.ServiceLogging;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The {@link HomePresenterImpl} is responsible for retrieving data to populate the list of top level Categories.
 * The {@link HomePresenterImpl} will handle the loading and loaded state of this data and will notify the presented {@link HomeView}
 * of state changes.
 *
 */
public class HomePresenterImpl implements HomePresenter {

    /**
     * Both constants are handed to the ColorCalculator built in baseColorFromContext, together
     * with the base colour.
     */
    private static final int GRADIENT_SIZE = 10;
    private static final int GRADIENT_RANGE = 8;

    final KnowledgeUIClientImpl mUIClient;
    final String mRootDataCategoryName;
    final ColorCalculator mColorCalculator;
    protected static final ServiceLogger log = ServiceLogging.getLogger(HomePresenterImpl.class);

    /**
     * Null before onViewCreated and after onViewDestroyed; updateView, isConnected and the
     * handlers check it, while getImageForArticle and onDataCategorySelected assume a view is
     * attached.
     */
    HomeView mView;
    /**
     * Null when nothing is expanded; at most one category is held at a time, and it is compared by
     * reference against the models in mDataCategories.
     */
    DataCategoryInfo mExpandedCategory;
    DataCategoryGroupHandler mDataCategoryGroupHandler = new DataCategoryGroupHandler();
    DataCategoryHandler mDataCategoryHandler = new DataCategoryHandler();
    /**
     * Retained so onViewDestroyed can tear down every per-category request that was started.
     */
    final Set<ArticleListHandler> mArticleHandlers = new HashSet<ArticleListHandler>();
    /**
     * Filled by ArticleListHandler: a failed category maps to an EmptyArticleList, and a category
     * still loading has no entry, so get returns null for it.
     */
    final Map<DataCategoryInfo, ArticleList> mArticleListMap = new HashMap<DataCategoryInfo, ArticleList>();
    /**
     * Empty until DataCategoryHandler.handleResult replaces the whole list with freshly built
     * models.
     */
    List<DataCategoryInfo> mDataCategories = new ArrayList<DataCategoryInfo>();

    // Construction
    HomePresenterImpl(Builder builder) {
        mUIClient = builder.mUIClient;
        mRootDataCategoryName = builder.mRootDataCategoryName;
        mColorCalculator = builder.mColorCalculator;
    }

    public static Builder builder(KnowledgeUIClientImpl uiClient, String rootDataCategoryName) {
        return new Builder(uiClient, rootDataCategoryName);
    }

    @Override
    public Drawable getImageForArticle(ArticleSummary article) {
        return mUIClient.getImageProvider().getImageForArticle(mView.getContext(), article);
    }

    @Override
    public boolean isCategoryExpanded(DataCategoryInfo dataCategory) {
        // Reference equality, so a model from a rebuilt category list does not match even if its
        // name is the same.
        return (dataCategory == mExpandedCategory);
    }

    @Override
    public boolean isConnected() {
        // False whenever no view is attached, because the connectivity check needs the view's
        // context.
        return ((mView != null) && mUIClient.isConnected(mView.getContext()));
    }

    @Override
    public void onArticleSelected(ArticleSummary article) {
        mUIClient.getNavigator().launchArticleDetail(article);
    }

    @Override
    public void onCloseClicked() {
        mUIClient.closeUI();
    }

    @Override
    public void onCreate() {
        KnowledgeUIAnalyticsEmit.userLaunch();
    }

    @Override
    public void onDataCategorySelected(DataCategoryInfo dataCategory) {
        KnowledgeUIAnalyticsEmit.userSelectCategoryHeader(dataCategory.getLabel(), dataCategory.getName());

        // A click on the expanded header collapses it; a click on any other header first collapses
        // the old one, so at most one stays open. For example, with A expanded, clicking B
        // collapses A, expands B with whatever the map holds for B (null while still loading), and
        // records B.
        if (dataCategory == mExpandedCategory) {
            mView.collapseCategory(dataCategory);
            mExpandedCategory = null;

            KnowledgeUIAnalyticsEmit.responseCollapsedCategoryHeader(dataCategory.getLabel(), dataCategory.getName());
        } else {
            if (mExpandedCategory != null) {
                mView.collapseCategory(mExpandedCategory);
                KnowledgeUIAnalyticsEmit.responseCollapsedCategoryHeader(mExpandedCategory.getLabel(), mExpandedCategory.getName());
            }

            ArticleList articleList = mArticleListMap.get(dataCategory);
            mView.expandCategory(dataCategory, articleList);
            mExpandedCategory = dataCategory;

            KnowledgeUIAnalyticsEmit.responseExpandedCategoryHeader(dataCategory.getLabel(), dataCategory.getName());
        }
    }

    @Override
    public void onSearchClicked() {
        mUIClient.getNavigator().launchSearch();
    }

    @Override
    public void onShowMore(DataCategoryInfo dataCategory) {
        // If more sub categories, show more sub categories. Otherwise, show more articles
        if (dataCategory.getNumSubCategories() > 0) {
            mUIClient.getNavigator().launchCategoryDetail(dataCategory);
        } else {
            mUIClient.getNavigator().launchArticleList(dataCategory);
        }
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onViewCreated(HomeView homeView) {
        mView = homeView;
        // Starting the group handler starts the whole chain; the categories request and the
        // article requests are started from handler completions.
        mDataCategoryGroupHandler.onCreate();

        KnowledgeUIAnalyticsEmit.responseLoadedSupportHomeView(
                mUIClient.getConfiguration().getDataCategoryGroupName(),
                mRootDataCategoryName);
    }

    @Override
    public void onViewDestroyed(HomeView homeView) {
        // The view is cleared first, so any callback that still arrives skips view work; then each
        // per-category article request is torn down.
        mView = null;
        mDataCategoryHandler.onDestroy();
        for (ArticleListHandler handler:mArticleHandlers) {
            handler.onDestroy();
        }
    }

    void updateView() {
        // Without a view there is nothing to update
        if (mView == null) return;

        boolean isConnected = isConnected();
        boolean hasFailed = (mDataCategoryGroupHandler.hasFailed() || mDataCategoryHandler.hasFailed());
        // Branches are checked in order. A failure with no categories gives showContent(3) when
        // connected or showContent(4) when offline; otherwise any categories give showContent(1).
        // A failure after categories arrived falls to the third branch, and with no failure and no
        // categories nothing is shown yet.
        if (hasFailed && mDataCategories.isEmpty() && isConnected) {
            // Loading top level categories failed with a valid connection
            mView.showContent(3);

            KnowledgeUIAnalyticsEmit.responseLaunched();
        } else if (hasFailed && mDataCategories.isEmpty() && !isConnected) {
            // Loading top level categories failed without a valid connection and there is no cache
            mView.showContent(4);

            KnowledgeUIAnalyticsEmit.responseLaunched();
        } else if (!mDataCategories.isEmpty()) {
            // Loading top level categories succeeded with data
            mView.setDataCategorySummaries(mDataCategories);
            mView.showContent(1);

            // Re-applies the expansion after the list is reset, so an open category stays open
            // each time updateView runs.
            if (mExpandedCategory != null) {
                ArticleList articleList = mArticleListMap.get(mExpandedCategory);
                mView.expandCategory(mExpandedCategory, articleList);
            }
        }
    }

    /**
     * A colour calculator is required: build throws IllegalStateException unless
     * baseColorFromContext or colorCalculator was called first.
     */
    public static class Builder {
        final KnowledgeUIClientImpl mUIClient;
        final String mRootDataCategoryName;
        ColorCalculator mColorCalculator;

        Builder(KnowledgeUIClientImpl uiClient, String rootDataCategoryName) {
            mUIClient = uiClient;
            mRootDataCategoryName = rootDataCategoryName;
        }

        public Builder baseColorFromContext(Context context) {
            // A colour resource from the given context becomes the base colour from which the
            // calculator derives per-category colours.
            int color = ContextCompat.getColor(context, R.color.salesforce_brand_primary);
            mColorCalculator = new ColorCalculator(color, GRADIENT_SIZE, GRADIENT_RANGE);

            return this;
        }

        public HomePresenterImpl build() {
            if (mColorCalculator == null) {
                throw new IllegalStateException("Must supply a color calculator");
            }
            return new HomePresenterImpl(this);
        }

        /*package*/ Builder colorCalculator(ColorCalculator colorCalculator) {
            mColorCalculator = colorCalculator;
            return this;
        }
    }

    /**
     * The group result itself is ignored; completion only starts the categories request, and an
     * error is logged and sent to updateView, where hasFailed selects an error state.
     */
    class DataCategoryGroupHandler extends AbstractHandler<DataCategoryGroup> {
        @Override
        protected Async<DataCategoryGroup> createAsync() {
            // Cached results are requested only when a view exists and the client reports no
            // connection; with no view attached the flag is false.
            return DataCategoryGroupRequest.builder(mUIClient.getConfiguration().getDataCategoryGroupName())
                    .returnCachedResults(mView != null && !mUIClient.isConnected(mView.getContext()))
                    .submit(mUIClient.getKnowledgeCoreClient());
        }

        @Override
        public void handleComplete(Async<?> operation) {
            // Once the DataCategoryGroup is fetched, fetch the DataCategoryList
            mDataCategoryHandler.onCreate();
        }

        @Override
        public void handleError(Async<?> operation, Throwable error) {
            log.error(DataCategoryGroupHandler.class.getSimpleName(), "Error submitting DataCategoryGroupRequest", error);
            updateView();
        }

        @Override
        public void handleResult(Async<?> operation, DataCategoryGroup result) {
        }
    }

    /**
     * handleResult builds the category models and refreshes the view, while handleComplete starts
     * article loading for whatever mDataCategories holds at that moment.
     */
    class DataCategoryHandler extends AbstractHandler<DataCategoryList> {
        @Override
        protected Async<DataCategoryList> createAsync() {
            return DataCategoriesRequest.builder(mUIClient.getConfiguration().getDataCategoryGroupName(), mRootDataCategoryName)
                    .returnCachedResults(mView != null && !mUIClient.isConnected(mView.getContext()))
                    .submit(mUIClient.getKnowledgeCoreClient());
        }

        @Override
        public void handleComplete(Async<?> operation) {
            // Start fetching articles for each of the top level categories
            for (DataCategoryInfo dataCategory:mDataCategories) {
                // Each handler keeps its own category, so its result lands under that key in
                // mArticleListMap.
                ArticleListHandler handler = new ArticleListHandler(dataCategory);
                handler.onCreate();
                mArticleHandlers.add(handler);
            }

            KnowledgeUIAnalyticsEmit.responseLaunched();

            updateView();
        }

        @Override
        public void handleError(Async<?> operation, Throwable error) {
            updateView();
        }

        @Override
        public void handleResult(Async<?> operation, DataCategoryList result) {
            List<DataCategorySummary> dataCategorySummaries = result.getDataCategories();
            // Each summary becomes a DataCategoryInfo carrying a colour from the calculator and an
            // image from the client's image provider.
            mDataCategories = Models.dataCategoriesFrom(dataCategorySummaries, mColorCalculator, mUIClient.getImageProvider());
            updateView();
        }
    }

    /**
     * Loads the short article preview for one category and stores an entry for it whether the
     * request succeeds or fails.
     */
    class ArticleListHandler extends AbstractHandler<ArticleList> {
        private final DataCategoryInfo mCategoryModel;

        ArticleListHandler(DataCategoryInfo category) {
            mCategoryModel = category;
        }

        @Override
        protected Async<ArticleList> createAsync() {
            // Same cache rule as the other requests; pageSize(3) limits each category to a page of
            // three articles, and hasMoreCached or hasMoreRemotely later decide whether show-more
            // appears.
            return ArticleListRequest.builder()
                    .returnCachedResults(mView != null && !mUIClient.isConnected(mView.getContext()))
                    .dataCategory(mUIClient.getConfiguration().getDataCategoryGroupName(), mCategoryModel.getName())
                    .queryMethod(1)
                    .pageSize(3)
                    .submit(mUIClient.getKnowledgeCoreClient());
        }

        @Override
        public void handleComplete(Async<?> operation) {}

        @Override
        public void handleError(Async<?> operation, Throwable error) {
            // An error stores an empty list rather than nothing, so later lookups for this
            // category get an empty list instead of null.
            mArticleListMap.put(mCategoryModel, new EmptyArticleList());
            showIfExpanded();
        }

        @Override
        public void handleResult(Async<?> operation, ArticleList articleList) {
            // Results are stored, and shown at once when the category is already expanded.
            mArticleListMap.put(mCategoryModel, articleList);
            showIfExpanded();
        }

        private void showIfExpanded() {
            // Only the currently expanded category is redrawn at once; the others are read from
            // the map when onDataCategorySelected or updateView expands them.
            if (mView != null && mCategoryModel == mExpandedCategory) {
                mView.expandCategory(mCategoryModel, mArticleListMap.get(mCategoryModel));
            }
        }
    }
}
