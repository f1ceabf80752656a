/*
 * Inflates the article layout, wires the link taps of its ArticleWebView to the presenter, and
 * then tells the presenter the view exists, which starts the fetch. On destroy it tells the
 * presenter first, which cancels the fetch, and then cleans up the web view. getContext and
 * getToolbar read from the inflated root, so they work only after onCreateView.
 */
package com.salesforce.android.knowledge.ui.internal.articledetail;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.salesforce.android.knowledge.core.model.ArticleDetails;
import com.salesforce.android.knowledge.ui.ArticleWebView;
import com.salesforce.android.knowledge.ui.ArticleWebViewConfiguration;
import com.salesforce.android.knowledge.ui.R;
import com.salesforce.android.knowledge.ui.internal.toolbar.ToolbarViewBinder;

/** The article screen's views: a toolbar with back, and the ArticleWebView the article is shown in. */
public class ArticleDetailViewBinder extends ToolbarViewBinder {
    final ArticleDetailPresenter mPresenter;
    private View mRootView;
    private ArticleWebView mWebView;

    public ArticleDetailViewBinder(ArticleDetailPresenter presenter) {
        super(presenter);
        mPresenter = presenter;
    }

    Context getContext() {
        return mRootView.getContext();
    }

    @Override
    public Toolbar getToolbar() {
        // Looked up on each call rather than stored in a field.
        return mRootView.findViewById(R.id.knowledge_article_detail_toolbar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.knowledge_fragment_article_detail, container, false);
        mWebView = mRootView.findViewById(R.id.knowledge_article_detail_web_view);
        // The listener is set before onViewCreated, so any link tap after the article is shown
        // reaches the presenter.
        mWebView.setOnLinkSelectedListener(mPresenter);
        // Must be the last step: the presenter's fetch calls getContext, which needs mRootView to
        // be set already.
        mPresenter.onViewCreated(this);
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        // The presenter goes first, so that a late result cannot reach showArticle on a web view
        // that has already been cleaned up.
        mPresenter.onViewDestroyed();
        mWebView.cleanup();
    }

    void showArticle(ArticleDetails articleDetails, ArticleWebViewConfiguration configuration) {
        mWebView.showArticle(articleDetails, configuration);
    }
}
