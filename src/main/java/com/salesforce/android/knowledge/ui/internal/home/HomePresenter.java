/*
 * The actions and lookups the home screen's views call on their presenter: category selection and
 * expansion state, showing more, article taps, search and close, plus connectivity and article
 * images. onViewCreated and onViewDestroyed bracket the time a HomeView is attached.
 */
package com.salesforce.android.knowledge.ui.internal.home;

import android.graphics.drawable.Drawable;

import com.salesforce.android.knowledge.core.model.ArticleSummary;
import com.salesforce.android.knowledge.ui.internal.Presenter;
import com.salesforce.android.knowledge.ui.internal.models.DataCategoryInfo;

public interface HomePresenter extends Presenter {
    Drawable getImageForArticle(ArticleSummary article);

    boolean isCategoryExpanded(DataCategoryInfo dataCategory);

    boolean isConnected();

    void onArticleSelected(ArticleSummary article);

    void onCloseClicked();

    void onDataCategorySelected(DataCategoryInfo dataCategory);

    void onSearchClicked();

    void onShowMore(DataCategoryInfo dataCategory);

    void onViewCreated(HomeView homeView);

    void onViewDestroyed(HomeView homeView);
}
