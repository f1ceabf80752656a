package com.salesforce.android.knowledge.ui.internal.client;

import android.content.Context;
import android.os.Bundle;

import com.salesforce.android.knowledge.core.model.ArticleSummary;
import com.salesforce.android.knowledge.ui.internal.Presenter;
import com.salesforce.android.knowledge.ui.internal.ViewBinder;
import com.salesforce.android.knowledge.ui.internal.articledetail.ArticleDetailPresenter;
import com.salesforce.android.knowledge.ui.internal.articledetail.ArticleDetailViewBinder;
import com.salesforce.android.knowledge.ui.internal.articlelist.ArticleListPresenterImpl;
import com.salesforce.android.knowledge.ui.internal.articlelist.ArticleListViewBinder;
import com.salesforce.android.knowledge.ui.internal.home.HomePresenterImpl;
import com.salesforce.android.knowledge.ui.internal.home.HomeViewBinder;
import com.salesforce.android.knowledge.ui.internal.models.DataCategoryInfo;
import com.salesforce.android.knowledge.ui.internal.search.SearchPresenter;
import com.salesforce.android.knowledge.ui.internal.search.SearchViewBinder;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The stack of knowledge screens. Opening a screen keeps the one below with its saved view state;
 * back shows it again, and back from the last screen closes the host.
 */
public class Navigator {
    /** Shows a screen's views; closes when no screen is left. */
    interface Host {
        Context getContext();

        void show(ViewBinder binder, Bundle savedState);

        void close();
    }

    /**
     * One stack entry. mState is this screen's own bundle: it is filled when another screen covers
     * this one and handed back when this screen is shown again.
     */
    static class Screen {
        final Presenter mPresenter;
        final ViewBinder mBinder;
        final boolean mIsHome;
        final Bundle mState = new Bundle();

        Screen(Presenter presenter, ViewBinder binder, boolean isHome) {
            mPresenter = presenter;
            mBinder = binder;
            mIsHome = isHome;
        }
    }

    private final KnowledgeUIClientImpl mClient;
    private final Host mHost;
    /**
     * The top is the visible screen. The stack is empty before launchHome and after destroy.
     */
    private final Deque<Screen> mScreens = new ArrayDeque<>();

    Navigator(KnowledgeUIClientImpl client, Host host) {
        mClient = client;
        mHost = host;
    }

    /**
     * The covered screen saves its state before its view is destroyed; in the other order it would
     * save from a destroyed view.
     */
    private void open(Screen screen) {
        Screen top = mScreens.peek();
        if (top != null) {
            top.mBinder.onSaveInstanceState(top.mState);
            top.mBinder.onDestroyView();
        }
        mScreens.push(screen);
        // The presenter is created before the host builds the view, so the view binds to a ready
        // presenter.
        screen.mPresenter.onCreate();
        mHost.show(screen.mBinder, screen.mState);
    }

    /**
     * Only the configured root is marked home; a category detail reuses the same screen but is not
     * home.
     */
    private void openHome(String rootDataCategoryName, boolean isHome) {
        Context context = mHost.getContext();
        HomePresenterImpl presenter = HomePresenterImpl.builder(mClient, rootDataCategoryName)
                .baseColorFromContext(context)
                .build();
        open(new Screen(presenter, HomeViewBinder.newInstance(context, presenter), isHome));
    }

    /** The categories of the configured root category. */
    public void launchHome() {
        openHome(mClient.getConfiguration().getRootDataCategoryName(), true);
    }

    /** The sub categories of a category, shown as the home screen shows the root's. */
    public void launchCategoryDetail(DataCategoryInfo dataCategory) {
        openHome(dataCategory.getName(), false);
    }

    public void launchArticleList(DataCategoryInfo dataCategory) {
        ArticleListPresenterImpl presenter = ArticleListPresenterImpl.create(mClient, dataCategory);
        open(new Screen(presenter, ArticleListViewBinder.newInstance(mHost.getContext(), presenter), false));
    }

    /** The article in an ArticleWebView, with the toolbar's back. */
    public void launchArticleDetail(ArticleSummary article) {
        ArticleDetailPresenter presenter = new ArticleDetailPresenter(mClient, article);
        open(new Screen(presenter, new ArticleDetailViewBinder(presenter), false));
    }

    /** A search field and the articles matching its term. */
    public void launchSearch() {
        SearchPresenter presenter = new SearchPresenter(mClient);
        open(new Screen(presenter, new SearchViewBinder(presenter), false));
    }

    /** The screen under the current one is the home screen. */
    public boolean willReturnToHome() {
        // toArray lists from the top, so index 1 is the screen under the current one. With one
        // screen or none the result is false.
        Screen[] screens = mScreens.toArray(new Screen[0]);
        return screens.length > 1 && screens[1].mIsHome;
    }

    public void navigateBack() {
        // Needs at least one screen; pop on an empty ArrayDeque throws NoSuchElementException.
        Screen top = mScreens.pop();
        // The view goes before the presenter, as in destroy.
        top.mBinder.onDestroyView();
        top.mPresenter.onDestroy();
        Screen previous = mScreens.peek();
        if (previous == null) {
            mHost.close();
        } else {
            // The uncovered screen rebuilds its views from the bundle saved when it was covered.
            mHost.show(previous.mBinder, previous.mState);
        }
    }

    void close() {
        destroy();
        mHost.close();
    }

    /** Drops every screen (the host is going away). */
    void destroy() {
        // Only the top screen still has a view; the others' views were destroyed when they were
        // covered.
        Screen top = mScreens.peek();
        if (top != null) {
            top.mBinder.onDestroyView();
        }
        // Presenters are destroyed from the top down.
        while (!mScreens.isEmpty()) {
            mScreens.pop().mPresenter.onDestroy();
        }
    }
}
