/*
 * One page of article summaries, built either from stored rows or from the community's response.
 * The two flags say where more results lie: locally past this page, or on the server's next page.
 */
package com.salesforce.android.knowledge.core.internal.model;

import com.salesforce.android.knowledge.core.internal.http.response.ArticlesResponse;
import com.salesforce.android.knowledge.core.model.ArticleList;
import com.salesforce.android.knowledge.core.model.ArticleSummary;

import java.util.ArrayList;
import java.util.List;

public class ArticleListModel implements ArticleList {
    private final List<ArticleSummary> mArticles;
    private final boolean mHasMoreCached;
    private final boolean mHasMoreRemotely;

    ArticleListModel(List<ArticleSummary> articles, boolean hasMoreCached, boolean hasMoreRemotely) {
        mArticles = articles;
        mHasMoreCached = hasMoreCached;
        mHasMoreRemotely = hasMoreRemotely;
    }

    /**
     * Stored results never claim a remote next page.
     */
    public static ArticleListModel fromDb(List<ArticleSummary> articles, boolean hasMoreCached) {
        return new ArticleListModel(articles, hasMoreCached, false);
    }

    public static ArticleListModel fromHttp(ArticlesResponse response) {
        List<ArticleSummary> articles = new ArrayList<>();
        // Summaries keep the server's order.
        for (ArticlesResponse.Article article : response.getArticles()) {
            articles.add(ArticleSummaryModel.fromHttp(article));
        }
        // A fetched page is never flagged as having more cached; a remote next page exists exactly
        // when nextPageUrl is non-null.
        return new ArticleListModel(articles, false, response.getNextPageUrl() != null);
    }

    @Override
    public List<ArticleSummary> getArticles() {
        return mArticles;
    }

    @Override
    public boolean hasMoreCached() {
        return mHasMoreCached;
    }

    @Override
    public boolean hasMoreRemotely() {
        return mHasMoreRemotely;
    }
}
