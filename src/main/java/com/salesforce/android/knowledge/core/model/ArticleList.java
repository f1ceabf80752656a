package com.salesforce.android.knowledge.core.model;

import java.util.List;

/** One page of articles. */
public interface ArticleList {
    /**
     * Empty when the community answered with no articles.
     */
    List<ArticleSummary> getArticles();

    /** More matching articles are stored locally past this page. */
    boolean hasMoreCached();

    /** The community has a next page. */
    boolean hasMoreRemotely();
}
