/*
 * Inflates the article list fragment layout, wires its RecyclerView to a list controller and an
 * infinite scroll listener, and renders what the presenter pushes through the ArticleListView
 * methods. onCreateView binds the views first and only then hands this binder to the presenter, so
 * every setter the presenter calls finds its fields set. Scrolling near the end reports to the
 * presenter's onShowMoreArticles, while setHasMoreArticles feeds the flag back to both the
 * controller and the scroll listener. The controller, listener and its layout manager are made
 * once per binder and reused whenever the view is recreated; onSaveInstanceState and
 * onViewStateRestored carry the scroll position and app bar state across.
 */
package com.salesforce.android.knowledge.ui.internal.articlelist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.salesforce.android.knowledge.core.model.ArticleSummary;
import com.salesforce.android.knowledge.ui.R;
import com.salesforce.android.knowledge.ui.internal.toolbar.ToolbarViewBinder;
import com.salesforce.android.knowledge.ui.internal.util.DividerDecoration;
import com.salesforce.android.knowledge.ui.internal.util.InfiniteScrollListener;
import com.salesforce.android.knowledge.ui.internal.views.TintedCollapsingToolbarLayout;

import androidx.core.content.ContextCompat;

import java.util.List;

/**
 * Implementation for an AppBar with a collapsible toolbar above the article list.
 */
public class ArticleListViewBinder extends ToolbarViewBinder implements ArticleListView {
    /**
     * Used to save our position in the {@link #mRecyclerView} when navigating back.
     */
    static final String LAYOUT_MANAGER_STATE = "layout_manager_state";

    /**
     * The scroll offset from the bottom of the {@link #mRecyclerView} where the
     * {@link #mPresenter} should call {@link ArticleListPresenter#onShowMoreArticles()}
     */
    static final int INFINITE_SCROLL_ITEM_THRESHOLD = 2;

    /**
     * Assigned in bind, so these stay null until onCreateView has run.
     */
    protected RecyclerView mRecyclerView;
    protected TintedCollapsingToolbarLayout mToolbarLayout;
    private View mEmptyCategoryMessage;
    private View mErrorMessage;
    private View mLoadingSpinner;
    private ImageView mHeaderImage;
    private AppBarLayout mAppBarLayout;

    /**
     * getContext and getToolbar dereference this, so both need onCreateView to have run first.
     */
    private View mRootView;
    /**
     * Created once per binder, unlike the views, so the adapter's data outlives a destroyed view.
     */
    final ArticleListController mListController;
    final ArticleListPresenter mPresenter;
    private final InfiniteScrollListener mInfiniteScrollListener;

    private ArticleListViewBinder(ArticleListPresenter presenter,
            ArticleListController listController, InfiniteScrollListener infiniteScrollListener) {
        super(presenter);
        mPresenter = presenter;
        mListController = listController;
        mInfiniteScrollListener = infiniteScrollListener;
    }

    /**
     * <p>Creates a new instance of a {@link ViewBinder} for a {@link
     * ArticleListFragment}</p>
     */
    public static ArticleListViewBinder newInstance(Context context,
            ArticleListPresenter presenter) {
        // The layout manager is owned by the scroll listener and bind later puts the same instance
        // on the RecyclerView, so both track one scroll state.
        return newInstance(presenter, new ArticleListController(presenter),
                InfiniteScrollListener.create(new LinearLayoutManager(context)));
    }

    /**
     * <p>Creates a new instance of a {@link ViewBinder} for a {@link ArticleListFragment}</p>
     */
    static ArticleListViewBinder newInstance(ArticleListPresenter presenter,
            ArticleListController articleListController,
            InfiniteScrollListener infiniteScrollListener) {
        return new ArticleListViewBinder(presenter, articleListController, infiniteScrollListener);
    }

    /**
     * Bind to a {@code View}
     *
     * @param rootView A {@link View} that contains the following {@code View}s:
     * {@link #mRecyclerView}, {@link #mEmptyCategoryMessage}, {@link #mHeaderImage}, {@link
     * #mAppBarLayout}, {@link #mToolbarLayout}
     */
    void bind(View rootView) {
        // The layout must contain all seven ids; each result is used without a null check below.
        mRecyclerView = rootView.findViewById(R.id.knowledge_article_list_body);
        mEmptyCategoryMessage = rootView.findViewById(R.id.knowledge_empty_category);
        mHeaderImage = rootView.findViewById(R.id.knowledge_article_list_header_image);
        mAppBarLayout = rootView.findViewById(R.id.knowledge_article_list_app_bar_layout);
        mToolbarLayout = rootView.findViewById(R.id.knowledge_article_list_collapse_toolbar);
        mErrorMessage = rootView.findViewById(R.id.knowledge_error);
        mLoadingSpinner = rootView.findViewById(R.id.knowledge_indeterminate_progress);

        // RecyclerView Settings
        mInfiniteScrollListener.setBottomThresholdOffset(INFINITE_SCROLL_ITEM_THRESHOLD)
                .setBehaviorListener(new InfiniteScrollListener.BehaviorListener() {
                    @Override
                    public void onScrolledToBottom() {
                        // The presenter defers this call if a page is already loading, so repeated
                        // bottom hits do not start parallel fetches.
                        mPresenter.onShowMoreArticles();
                    }
                });
        Drawable divider = ContextCompat.getDrawable(rootView.getContext(),
                R.drawable.knowledge_background_border);
        mRecyclerView.addItemDecoration(new DividerDecoration(divider));
        mRecyclerView.setLayoutManager(mInfiniteScrollListener.getLayoutManager());
        // The controller's adapter, not the controller itself, is attached; notifications from the
        // controller reach the RecyclerView through it.
        mRecyclerView.setAdapter(mListController.getAdapter());
        mRecyclerView.addOnScrollListener(mInfiniteScrollListener);

        // Visibility
        mRecyclerView.setVisibility(View.INVISIBLE);
        // Until the first showContent call, the list is hidden but keeps its space, the messages
        // take none, and the spinner keeps whatever state the layout gives it.
        mEmptyCategoryMessage.setVisibility(View.GONE);
        mErrorMessage.setVisibility(View.GONE);

        // View.post queues the relayout on the view's message queue, so it runs only after bind
        // has returned.
        mToolbarLayout.post(new Runnable() {
            @Override
            public void run() {
                mToolbarLayout.requestLayout();
            }
        });
    }

    //region Fragment Lifecycle and Methods
    @Override
    public Context getContext() {
        return mRootView.getContext();
    }

    @Override
    public Toolbar getToolbar() {
        return mRootView.findViewById(R.id.knowledge_article_list_toolbar);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = layoutInflater.inflate(R.layout.knowledge_fragment_article_list, container, false);
        bind(mRootView);
        // Called after bind so the presenter's setters hit bound views; the presenter also starts
        // its first fetch from here.
        mPresenter.onViewCreated(this);
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        // Scrolling is stopped before the layout manager is detached below.
        mRecyclerView.stopScroll();
        // The layout manager outlives this view; the next view takes it on.
        mRecyclerView.setLayoutManager(null);
        mPresenter.onViewDestroyed(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The layout manager's own state carries the scroll position under LAYOUT_MANAGER_STATE;
        // the scroll listener then adds its own entries to the same bundle.
        Parcelable parcelable = mRecyclerView.getLayoutManager().onSaveInstanceState();
        outState.putParcelable(LAYOUT_MANAGER_STATE, parcelable);
        mInfiniteScrollListener.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // A missing or empty bundle means no saved state, so nothing is restored.
        if (savedInstanceState != null && !savedInstanceState.isEmpty()) {
            final Parcelable parcelable = savedInstanceState.getParcelable(LAYOUT_MANAGER_STATE);
            mInfiniteScrollListener.onRestoreInstanceState(savedInstanceState);

            // A positive running scroll total means the list had been scrolled down, so the app
            // bar is collapsed without animation to match the restored position.
            if (mInfiniteScrollListener.getScrollYTotal() > 0) {
                mAppBarLayout.setExpanded(false, false);
            }

            // Restore the layout manager state on a later pass of the message loop
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // The parcelable was read from the bundle before posting; if the key was
                    // absent it is null here.
                    mRecyclerView.getLayoutManager().onRestoreInstanceState(parcelable);
                }
            });
        }
    }
    //endregion

    //region as ArticleListView
    @Override
    public void refresh() {
        // Because the controller holds the presenter's own list, this picks up additions and
        // removals made there.
        mListController.notifyDataSetChanged();
    }

    @Override
    public void setArticles(List<ArticleSummary> articleSummaries) {
        mListController.setArticles(articleSummaries);
    }

    @Override
    public void setHasMoreArticles(boolean hasMore) {
        // The controller adds or removes the trailing loading row, and the scroll listener gets
        // the same flag so both stay in step.
        mListController.setHasMoreArticles(hasMore);
        mInfiniteScrollListener.hasMoreToScroll(hasMore);
    }

    @Override
    public void setHeaderImage(Drawable drawable) {
        mHeaderImage.setImageDrawable(drawable);
    }

    @Override
    public void setHeaderText(String headerText) {
        mToolbarLayout.setTitle(headerText);
    }

    @Override
    public void showContent(@Content int content) {
        // 1 = content, 2 = empty category, 3 = error
        mRecyclerView.setVisibility(content == 1 ? View.VISIBLE : View.INVISIBLE);
        // Example: content 2 leaves the list invisible but still taking space, shows the empty
        // message and removes the error message.
        mEmptyCategoryMessage.setVisibility(content == 2 ? View.VISIBLE : View.GONE);
        mErrorMessage.setVisibility(content == 3 ? View.VISIBLE : View.GONE);

        // Loading
        if (mLoadingSpinner.getVisibility() == View.VISIBLE) {
            // Once hidden, the spinner is never shown again by this binder, so only the first load
            // displays it.
            mLoadingSpinner.setVisibility(View.GONE);
        }

        // Collapse the app bar for empty and error messages
        if (content == 2 || content == 3) {
            // Unlike the restore path, this collapse uses the default animated form.
            mAppBarLayout.setExpanded(false);
        }
    }
    //endregion
}
