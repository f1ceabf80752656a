/*
 * Builds and drives the knowledge home screen. onCreateView inflates the layout, bind looks up the
 * views, wires the close and search buttons to the presenter and attaches the list controller's
 * adapter, and only then is the presenter told the view exists. The presenter then calls back
 * through the HomeView methods to fill the category list, expand or collapse a category and switch
 * between spinner, list and error panels. The list's scroll position survives recreation through
 * the Bundle key saved in onSaveInstanceState and read back in onViewStateRestored.
 */
package com.salesforce.android.knowledge.ui.internal.home;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.salesforce.android.knowledge.core.model.ArticleList;
import com.salesforce.android.knowledge.ui.R;
import com.salesforce.android.knowledge.ui.internal.ViewBinder;
import com.salesforce.android.knowledge.ui.internal.models.DataCategoryInfo;
import com.salesforce.android.service.common.utilities.functional.Consumer;

import java.util.List;

public class HomeViewBinder extends ViewBinder implements HomeView {
    /**
     * Bundle key for the layout manager's Parcelable scroll state, written on save and read on
     * restore.
     */
    static final String LAYOUT_MANAGER_STATE = "layout_manager_state";

    RecyclerView mCategoryList;
    View mErrorView;
    View mLoadingSpinner;
    View mNetworkErrorView;
    View mRootView;
    /**
     * Receives the click and view lifecycle events; it is also the caller of the HomeView methods
     * below.
     */
    final HomePresenter mPresenter;
    /**
     * Owns the adapter and the category rows; position lookups and expand or collapse data changes
     * go through it.
     */
    final HomeListController mHomeListController;

    private HomeViewBinder(HomePresenter presenter, HomeListController listController) {
        mPresenter = presenter;
        mHomeListController = listController;
    }

    /**
     * Takes a ready-made controller; the public overload at the bottom builds one from a Context.
     */
    static HomeViewBinder newInstance(HomePresenter presenter, HomeListController listController) {
        return new HomeViewBinder(presenter, listController);
    }

    /**
     * Must run before any HomeView callback, because every view field used by those callbacks is
     * set here.
     */
    void bind(View view) {
        mLoadingSpinner = view.findViewById(R.id.knowledge_indeterminate_progress);
        mCategoryList = view.findViewById(R.id.knowledge_category_list);
        mErrorView = view.findViewById(R.id.knowledge_error);
        mNetworkErrorView = view.findViewById(R.id.knowledge_network_error);
        view.findViewById(R.id.knowledge_home_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onCloseClicked();
            }
        });
        view.findViewById(R.id.knowledge_home_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onSearchClicked();
            }
        });

        mCategoryList.setLayoutManager(new ScrollToTopLayoutManager(view.getContext()));
        // The adapter comes from the controller, so the rows shown are whatever the controller
        // holds.
        mCategoryList.setAdapter(mHomeListController.getAdapter());
    }

    @Override
    public void collapseCategory(final DataCategoryInfo summary) {
        // positionOf yields an optional; when the summary is not in the list, nothing happens at
        // all, neither the header nor the controller changes.
        mHomeListController.positionOf(summary).ifPresent(new Consumer<Integer>() {
            @Override
            public void consume(Integer position) {
                setPositionExpanded(position, false);
                mHomeListController.collapseCategory(summary);
            }
        });
    }

    @Override
    public void expandCategory(final DataCategoryInfo summary,
                               final ArticleList list) {
        mHomeListController.positionOf(summary).ifPresent(new Consumer<Integer>() {
            @Override
            public void consume(Integer position) {
                setPositionExpanded(position, true);
                // The header holder is updated before the controller data, and the list then
                // scrolls so the expanded row at that position is on screen.
                mHomeListController.expandCategory(summary, list);
                mCategoryList.scrollToPosition(position);
            }
        });
    }

    @Override
    public Context getContext() {
        // Only valid after onCreateView has set mRootView; earlier it dereferences null.
        return mRootView.getContext();
    }

    @Override
    public int getBackgroundColor() {
        // Returns a color resource id, not a resolved color value.
        return android.R.color.transparent;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false, so the container is used only for layout params and the caller
        // attaches the view.
        mRootView = inflater.inflate(R.layout.knowledge_fragment_home, container, false);
        bind(mRootView);
        // The presenter is told after bind so its first callbacks find the views already looked
        // up.
        mPresenter.onViewCreated(this);
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        // Any fling in progress is stopped before the presenter lets go of this view.
        mCategoryList.stopScroll();
        mPresenter.onViewDestroyed(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the layout manager's own scroll state so the list reopens at the same offset.
        outState.putParcelable(LAYOUT_MANAGER_STATE, mCategoryList.getLayoutManager().onSaveInstanceState());
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Restore state members from saved instance; a fresh screen has none
        if (savedInstanceState != null && !savedInstanceState.isEmpty()) {
            // If the bundle holds other keys but not this one, getParcelable returns null and that
            // null is passed on to the layout manager.
            Parcelable listState = savedInstanceState.getParcelable(LAYOUT_MANAGER_STATE);
            mCategoryList.getLayoutManager().onRestoreInstanceState(listState);
        }
    }

    @Override
    public void setDataCategorySummaries(List<DataCategoryInfo> summaries) {
        mHomeListController.setDataCategorySummaries(summaries);
    }

    void setPositionExpanded(int position, boolean expanded) {
        // findViewHolderForAdapterPosition returns null when the row is not currently laid out,
        // for example scrolled off screen; then only the controller's data changes. The cast
        // assumes the row at that position is a category header.
        final CategoryHeaderViewHolder holder = (CategoryHeaderViewHolder) mCategoryList.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            holder.setExpanded(expanded);
        }
    }

    @Override
    public void showContent(@HomeView.HomeContents int state) {
        // Each panel is chosen by a fixed state value: 0 shows only the spinner, 1 only the list,
        // 3 the error view, 4 the network error view. Any other value hides all four; the list
        // uses INVISIBLE rather than GONE so it keeps its layout space.
        mLoadingSpinner.setVisibility(state == 0 ? View.VISIBLE : View.GONE);
        mCategoryList.setVisibility(state == 1 ? View.VISIBLE : View.INVISIBLE);
        mErrorView.setVisibility(state == 3 ? View.VISIBLE : View.GONE);
        mNetworkErrorView.setVisibility(state == 4 ? View.VISIBLE : View.GONE);
    }

    public static HomeViewBinder newInstance(Context context, HomePresenter presenter) {
        // The controller is created from the context's LayoutInflater and also given the
        // presenter.
        return newInstance(presenter, HomeListController.create(LayoutInflater.from(context), presenter));
    }
}
