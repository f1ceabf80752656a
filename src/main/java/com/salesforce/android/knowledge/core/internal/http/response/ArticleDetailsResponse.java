/*
 * Gson target for one article's JSON, extending the list entry with view totals, version,
 * authorship and layout fields. Gson fills fields by their names through reflection, so a key
 * missing from the JSON leaves null, 0 or 0.0.
 */
package com.salesforce.android.knowledge.core.internal.http.response;

import java.util.Collections;
import java.util.Date;
import java.util.List;

/** One article with its layout fields (JSON). */
public class ArticleDetailsResponse extends ArticlesResponse.Article {
    int allViewCount;
    double allViewScore;
    String articleType;
    int versionNumber;
    Date createdDate;
    Date lastModifiedDate;
    /**
     * Each user is a nested JSON object parsed into User.
     */
    User createdBy;
    User lastModifiedBy;
    List<LayoutItem> layoutItems;

    public int getAllViewCount() {
        return allViewCount;
    }

    public double getAllViewScore() {
        return allViewScore;
    }

    public String getArticleType() {
        return articleType;
    }

    public int getVersionNumber() {
        return versionNumber;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public Date getLastModifiedDate() {
        return lastModifiedDate;
    }

    public User getCreatedBy() {
        return createdBy;
    }

    public User getLastModifiedBy() {
        return lastModifiedBy;
    }

    /**
     * A missing layoutItems key yields an empty list, so callers can iterate without a null check.
     */
    public List<LayoutItem> getLayoutItems() {
        return layoutItems == null ? Collections.<LayoutItem>emptyList() : layoutItems;
    }

    /**
     * One layout field of the article; type is kept as the server's string, and value holds the
     * raw field content.
     */
    public static class LayoutItem {
        String label;
        String name;
        String type;
        String value;

        public String getLabel() {
            return label;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * The author or last editor as a nested JSON object; only these five keys are read.
     */
    public static class User {
        String firstName;
        String lastName;
        String email;
        String username;
        String id;

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getEmail() {
            return email;
        }

        public String getUsername() {
            return username;
        }

        public String getId() {
            return id;
        }
    }
}
