/*
 * Defines the contract for the article list screen's presenter: lifecycle, toolbar actions, the
 * list controller's provider role, loading more articles, and notices of its view being created
 * and destroyed.
 */
package com.salesforce.android.knowledge.ui.internal.articlelist;

import com.salesforce.android.knowledge.ui.internal.Presenter;
import com.salesforce.android.knowledge.ui.internal.toolbar.ToolbarPresenter;

public interface ArticleListPresenter extends Presenter, ToolbarPresenter, ArticleListController.Provider {
    void onShowMoreArticles();

    void onViewCreated(ArticleListView view);

    void onViewDestroyed(ArticleListView view);
}
