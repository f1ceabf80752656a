/*
 * Holds the list-level data of one knowledge article: id, number, title, summary, URL and URL
 * name, view count and score, and last publish date. Instances come from create, or from an
 * ArticlesResponse article through fromHttp. ArticleDetailsModel extends this class and passes
 * these same values up through the constructor. Equality depends only on the id, and toString
 * depends only on the title.
 */
package com.salesforce.android.knowledge.core.internal.model;

import com.salesforce.android.knowledge.core.internal.http.response.ArticlesResponse;
import com.salesforce.android.knowledge.core.model.ArticleSummary;

import java.util.Date;

public class ArticleSummaryModel implements ArticleSummary {

    /**
     * These fields are package-private and not final. Code in this package, including the
     * subclass, can therefore read or reassign them after construction.
     */
    String mArticleId;
    String mArticleNumber;
    String mTitle;
    String mSummary;
    String mUrl;
    String mUrlName;
    int mViewCount;
    double mViewScore;
    Date mLastPublished;

    ArticleSummaryModel(String articleId,
                        String articleNumber,
                        String title,
                        String summary,
                        String url,
                        String urlName,
                        int viewCount,
                        double viewScore,
                        Date lastPublished) {
        mArticleId = articleId;
        mArticleNumber = articleNumber;
        mTitle = title;
        mSummary = summary;
        mUrl = url;
        mUrlName = urlName;
        mViewCount = viewCount;
        mViewScore = viewScore;
        mLastPublished = lastPublished;
    }

    public static ArticleSummaryModel create(String articleId,
                                             String articleNumber,
                                             String title,
                                             String summary,
                                             String url,
                                             String urlName,
                                             int viewCount,
                                             double viewScore,
                                             Date lastPublished) {
        return new ArticleSummaryModel(
                articleId,
                articleNumber,
                title,
                summary,
                url,
                urlName,
                viewCount,
                viewScore,
                lastPublished
        );
    }

    /**
     * Package-private, so only code in this package converts HTTP articles. Each getter value is
     * copied into the matching constructor argument in order.
     */
    static ArticleSummaryModel fromHttp(ArticlesResponse.Article httpArticle) {
        return new ArticleSummaryModel(
                httpArticle.getId(),
                httpArticle.getArticleNumber(),
                httpArticle.getTitle(),
                httpArticle.getSummary(),
                httpArticle.getUrl(),
                httpArticle.getUrlName(),
                httpArticle.getViewCount(),
                httpArticle.getViewScore(),
                httpArticle.getLastPublishedDate()
        );
    }

    /**
     * Compares only article ids, and accepts any ArticleSummary rather than just this class. For
     * example, a summary with id "a1" equals a details model with id "a1" even when their titles
     * differ. The other object's id is dereferenced, so a null id there throws
     * NullPointerException. A null mArticleId compared with a non-null id gives false.
     */
    @Override
    public boolean equals(Object object) {
        return object instanceof ArticleSummary
                && ((ArticleSummary) object).getArticleId().equals(mArticleId);
    }

    @Override
    public String getArticleId() {
        return mArticleId;
    }

    @Override
    public String getArticleNumber() {
        return mArticleNumber;
    }

    @Override
    public Date getLastPublished() {
        return mLastPublished;
    }

    @Override
    public String getSummary() {
        return mSummary;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    public String getUrl() {
        return mUrl;
    }

    @Override
    public String getUrlName() {
        return mUrlName;
    }

    public int getViewCount() {
        return mViewCount;
    }

    public double getViewScore() {
        return mViewScore;
    }

    /**
     * Shows only the title, for example "ArticleSummary[Reset password]". A null title prints as
     * "ArticleSummary[null]".
     */
    @Override
    public String toString() {
        return "ArticleSummary" + "[" + mTitle + "]";
    }
}
