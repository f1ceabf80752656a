/*
 * Gson target for one page of the article list JSON; missing keys leave null or zero.
 */
package com.salesforce.android.knowledge.core.internal.http.response;

import java.util.Collections;
import java.util.Date;
import java.util.List;

/** A page of the community's article list (JSON). */
public class ArticlesResponse {
    List<Article> articles;
    /**
     * Non-null only when the server has another page; ArticleListModel turns this into
     * hasMoreRemotely.
     */
    String nextPageUrl;

    public List<Article> getArticles() {
        // An absent articles key reads as an empty page rather than null.
        return articles == null ? Collections.<Article>emptyList() : articles;
    }

    public String getNextPageUrl() {
        return nextPageUrl;
    }

    /**
     * Also the base of ArticleDetailsResponse, so these keys are parsed for one article as well.
     */
    public static class Article {
        String id;
        String articleNumber;
        String title;
        String summary;
        String url;
        String urlName;
        int viewCount;
        double viewScore;
        /**
         * Parsed with the date format of HttpService's GSON.
         */
        Date lastPublishedDate;

        public String getId() {
            return id;
        }

        public String getArticleNumber() {
            return articleNumber;
        }

        public String getTitle() {
            return title;
        }

        public String getSummary() {
            return summary;
        }

        public String getUrl() {
            return url;
        }

        public String getUrlName() {
            return urlName;
        }

        public int getViewCount() {
            return viewCount;
        }

        public double getViewScore() {
            return viewScore;
        }

        public Date getLastPublishedDate() {
            return lastPublishedDate;
        }
    }
}
