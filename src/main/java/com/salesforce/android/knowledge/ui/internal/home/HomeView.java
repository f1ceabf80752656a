/*
 * What the home presenter drives on its view: the category list, which category has its articles
 * expanded or collapsed, and which content state is shown. HomeContents marks int arguments that
 * carry one of the listed state codes, and it is kept only in the source.
 */
package com.salesforce.android.knowledge.ui.internal.home;

import android.content.Context;

import com.salesforce.android.knowledge.core.model.ArticleList;
import com.salesforce.android.knowledge.ui.internal.models.DataCategoryInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public interface HomeView {
    /** 0 loading, 1 categories, 2 nothing, 3 error, 4 network error. */
    @Retention(RetentionPolicy.SOURCE)
    @interface HomeContents {
    }

    void collapseCategory(DataCategoryInfo summary);

    void expandCategory(DataCategoryInfo summary, ArticleList list);

    Context getContext();

    void setDataCategorySummaries(List<DataCategoryInfo> summaries);

    void showContent(@HomeContents int state);
}
