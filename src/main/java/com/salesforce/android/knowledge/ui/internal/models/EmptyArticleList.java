/*
 * An ArticleList with no entries whose two has-more flags are both false, so a caller checking
 * them finds no further pages, cached or remote.
 */
package com.salesforce.android.knowledge.ui.internal.models;

import com.salesforce.android.knowledge.core.model.ArticleList;
import com.salesforce.android.knowledge.core.model.ArticleSummary;

import java.util.Collections;
import java.util.List;

/** A list with no articles and nothing more to load. */
public class EmptyArticleList implements ArticleList {
    @Override
    public List<ArticleSummary> getArticles() {
        // The shared immutable empty list, so nothing can be added through it.
        return Collections.emptyList();
    }

    @Override
    public boolean hasMoreCached() {
        return false;
    }

    @Override
    public boolean hasMoreRemotely() {
        return false;
    }
}
