/*
 * Read-only summary fields of an article; ArticleDetails extends them.
 */
package com.salesforce.android.knowledge.core.model;

import java.util.Date;

public interface ArticleSummary {
    String getArticleId();

    String getArticleNumber();

    Date getLastPublished();

    String getSummary();

    String getTitle();

    String getUrlName();
}
