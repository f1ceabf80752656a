package com.salesforce.android.knowledge.core.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Date;
import java.util.List;

public interface ArticleDetails extends ArticleSummary {
    String getArticleType();

    ChatterUser getCreatedBy();

    Date getCreatedDate();

    /**
     * ArticleParser scans fields of type 4 for images.
     */
    List<Field> getFields();

    ChatterUser getLastModifiedBy();

    Date getLastModifiedDate();

    int getVersionNumber();

    /** One layout field of the article. */
    interface Field {
        /** 0 unknown, 1 text, 2 text area, 3 long text area, 4 rich text area (HTML). */
        @Retention(RetentionPolicy.SOURCE)
        @interface Type {
        }

        String getLabel();

        String getName();

        /**
         * One of the codes listed on Type.
         */
        @Type
        int getType();

        String getValue();
    }
}
