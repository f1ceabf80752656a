/*
 * Defines what the article list presenter drives on its screen: the header text and image, the
 * list of articles, whether more can be loaded, which content state is shown, and refreshes. It
 * extends the toolbar view contract, and getContext gives the view's context.
 */
package com.salesforce.android.knowledge.ui.internal.articlelist;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.salesforce.android.knowledge.core.model.ArticleSummary;
import com.salesforce.android.knowledge.ui.internal.toolbar.ToolbarView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public interface ArticleListView extends ToolbarView {
    /** 1 articles, 2 empty category, 3 error. */
    @Retention(RetentionPolicy.SOURCE)
    @interface Content {
    }

    Context getContext();

    void refresh();

    void setArticles(List<ArticleSummary> articleSummaries);

    void setHasMoreArticles(boolean hasMore);

    void setHeaderImage(Drawable drawable);

    void setHeaderText(String headerText);

    void showContent(@Content int content);
}
