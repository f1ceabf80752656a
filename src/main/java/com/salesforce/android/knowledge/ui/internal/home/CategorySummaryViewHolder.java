/*
 * Fills the expanded body under a category header with that category's article summaries.
 * setArticleList chooses between an empty placeholder and the article container. It shows a
 * show-more control when more articles exist in the cache or, while connected, remotely. It then
 * rebuilds one inflated article row per summary. Every click is passed back to the presenter,
 * which decides where to navigate.
 */
package com.salesforce.android.knowledge.ui.internal.home;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.salesforce.android.knowledge.core.model.ArticleList;
import com.salesforce.android.knowledge.core.model.ArticleSummary;
import com.salesforce.android.knowledge.ui.R;
import com.salesforce.android.knowledge.ui.internal.models.DataCategoryInfo;
import com.salesforce.android.knowledge.ui.internal.views.ArticleItemView;

import java.util.List;

/**
 * ViewHolder for the category summary view
 */
class CategorySummaryViewHolder extends RecyclerView.ViewHolder {
    final View mCategoryIsEmpty;
    final LinearLayout mArticleSummaryListContainer;
    final LayoutInflater mInflater;
    final HomePresenter mPresenter;
    final View mShowMoreButtonContainer;

    // Inflate
    private CategorySummaryViewHolder(View view, LayoutInflater inflater, HomePresenter presenter) {
        super(view);
        mCategoryIsEmpty = view.findViewById(R.id.knowledge_empty_category);
        mArticleSummaryListContainer = view.findViewById(R.id.knowledge_category_article_summary_list);
        mShowMoreButtonContainer = view.findViewById(R.id.knowledge_category_show_more_container);
        mInflater = inflater;
        mPresenter = presenter;
    }

    public static CategorySummaryViewHolder create(View view, LayoutInflater inflater, HomePresenter presenter) {
        return new CategorySummaryViewHolder(view, inflater, presenter);
    }

    // Operations
    public void setArticleList(final DataCategoryInfo dataCategory, ArticleList articleList) {
        final List<ArticleSummary> articleSummaryList = articleList.getArticles();
        final boolean showEmptyState = articleSummaryList.isEmpty();
        // A cached remainder is enough on its own; a remote remainder counts only while the
        // presenter reports a connection, so when offline with hasMoreRemotely true and nothing
        // more cached, the control is hidden.
        final boolean showMoreToDisplay = articleList.hasMoreCached() || (mPresenter.isConnected() && articleList.hasMoreRemotely());

        // Empty view - logic to show/hide
        mCategoryIsEmpty.setVisibility((showEmptyState) ? View.VISIBLE : View.GONE);
        mArticleSummaryListContainer.setVisibility((showEmptyState) ? View.GONE : View.VISIBLE);

        // Show more view - logic to show/hide
        mShowMoreButtonContainer.setVisibility((showMoreToDisplay) ? View.VISIBLE : View.GONE);
        // The listener captures the category given to this call and is replaced on each bind, so a
        // reused holder reports the category it currently shows.
        mShowMoreButtonContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.onShowMore(dataCategory);
            }
        });

        // Clear out any previous children
        mArticleSummaryListContainer.removeAllViews();

        // Each row is inflated against the container only for its layout params (attachToRoot is
        // false) and then added explicitly; the layout root must be an ArticleItemView, or the
        // cast throws ClassCastException.
        for (final ArticleSummary articleSummary : articleSummaryList) {
            ArticleItemView articleView = (ArticleItemView)mInflater.inflate(R.layout.knowledge_article_item, mArticleSummaryListContainer, false);
            // The thumbnail comes from the presenter, which asks the client's image provider using
            // the attached home view's context.
            articleView.setArticleContent(articleSummary, mPresenter.getImageForArticle(articleSummary));
            articleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each listener captures its own summary from the loop, so a click opens the
                    // row's own article, not the last one added.
                    mPresenter.onArticleSelected(articleSummary);
                }
            });
            mArticleSummaryListContainer.addView(articleView);
        }
    }
}
