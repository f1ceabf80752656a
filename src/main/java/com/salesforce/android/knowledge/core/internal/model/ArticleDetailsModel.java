/*
 * Holds the full, read-only detail of one knowledge article together with the fields of its
 * layout. Instances are built either directly through create or from an ArticleDetailsResponse
 * through fromHttp. The summary values (id, number, title, URL, view count and score, publish
 * date) are passed up to ArticleSummaryModel. This class adds the article type, version, creation
 * and modification dates and users, and the field list. fromHttp converts each layout item with
 * FieldModel.fromHttp and both users with ChatterUserModel.fromHttp before calling the
 * constructor. The constructor copies the field list, so later changes to the caller's list do not
 * reach the model.
 */
package com.salesforce.android.knowledge.core.internal.model;

import com.salesforce.android.knowledge.core.internal.http.response.ArticleDetailsResponse;
import com.salesforce.android.knowledge.core.model.ArticleDetails;
import com.salesforce.android.knowledge.core.model.ChatterUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Inherits equals and toString from ArticleSummaryModel. Two details objects are therefore equal
 * when their article ids match, and a details object also equals a plain summary with the same id.
 */
public class ArticleDetailsModel extends ArticleSummaryModel implements ArticleDetails {

    private final String mArticleType;
    private final int mVersionNumber;
    private final Date mCreated;
    private final Date mModified;
    private final ChatterUserModel mCreatedBy;
    private final ChatterUserModel mModifiedBy;
    /**
     * Unmodifiable copy set once in the constructor. getFields returns this same view, so an
     * attempt to add or remove through it throws UnsupportedOperationException.
     */
    private final List<ArticleDetails.Field> mFields;

    ArticleDetailsModel(String articleId,
                        String articleNumber,
                        String title,
                        String summary,
                        String url,
                        String urlName,
                        int viewCount,
                        double viewScore,
                        Date lastPublished,
                        String articleType,
                        int versionNumber,
                        Date created,
                        Date modified,
                        ChatterUserModel createdBy,
                        ChatterUserModel modifiedBy,
                        List<FieldModel> fields) {
        super(articleId, articleNumber, title, summary, url, urlName, viewCount, viewScore, lastPublished);
        mArticleType = articleType;
        mVersionNumber = versionNumber;
        mCreated = created;
        mModified = modified;
        mCreatedBy = createdBy;
        mModifiedBy = modifiedBy;

        // A List<FieldModel> cannot be stored directly as a List<Field> under Java generics, so
        // the entries are copied into a new list of the wider type. The copy also detaches the
        // model from the caller's list. A null fields argument throws NullPointerException at
        // size().
        List<Field> layoutList = new ArrayList<>(fields.size());
        layoutList.addAll(fields);
        mFields = Collections.unmodifiableList(layoutList);
    }

    /**
     * Public factory over the package-private constructor. It passes every argument through
     * unchanged, including the field list, which the constructor then copies.
     */
    public static ArticleDetailsModel create(String articleId,
                                             String articleNumber,
                                             String title,
                                             String summary,
                                             String url,
                                             String urlName,
                                             int viewCount,
                                             double viewScore,
                                             Date lastPublished,
                                             String articleType,
                                             int versionNumber,
                                             Date created,
                                             Date modified,
                                             ChatterUserModel createdBy,
                                             ChatterUserModel modifiedBy,
                                             List<FieldModel> fields) {
        return new ArticleDetailsModel(
                articleId,
                articleNumber,
                title,
                summary,
                url,
                urlName,
                viewCount,
                viewScore,
                lastPublished,
                articleType,
                versionNumber,
                created,
                modified,
                createdBy,
                modifiedBy,
                fields
        );
    }

    /**
     * The order of layout items is kept, so the first response item becomes the first entry of
     * getFields. The creator and the last modifier are both converted directly, so a response
     * lacking either user makes ChatterUserModel.fromHttp throw.
     */
    public static ArticleDetailsModel fromHttp(ArticleDetailsResponse response) {
        // Pre-sized to the number of layout items, because every item yields exactly one
        // FieldModel.
        List<FieldModel> fields = new ArrayList<>(response.getLayoutItems().size());
        for (ArticleDetailsResponse.LayoutItem layoutItem : response.getLayoutItems()) {
            fields.add(FieldModel.fromHttp(layoutItem));
        }

        return new ArticleDetailsModel(
                response.getId(),
                response.getArticleNumber(),
                response.getTitle(),
                response.getSummary(),
                response.getUrl(),
                response.getUrlName(),
                response.getAllViewCount(),
                response.getAllViewScore(),
                response.getLastPublishedDate(),
                response.getArticleType(),
                response.getVersionNumber(),
                response.getCreatedDate(),
                response.getLastModifiedDate(),
                ChatterUserModel.fromHttp(response.getCreatedBy()),
                ChatterUserModel.fromHttp(response.getLastModifiedBy()),
                fields
        );
    }

    @Override
    public String getArticleType() {
        return mArticleType;
    }

    @Override
    public ChatterUser getCreatedBy() {
        return mCreatedBy;
    }

    @Override
    public Date getCreatedDate() {
        return mCreated;
    }

    @Override
    public List<Field> getFields() {
        return mFields;
    }

    @Override
    public ChatterUser getLastModifiedBy() {
        return mModifiedBy;
    }

    @Override
    public Date getLastModifiedDate() {
        return mModified;
    }

    @Override
    public int getVersionNumber() {
        return mVersionNumber;
    }

    /**
     * Immutable label, name, value and integer type of one layout field, as handed out by
     * getFields.
     */
    public static class FieldModel implements Field {
        private final String mLabel;
        private final String mName;
        private final String mValue;
        @Type
        private final int mType;

        FieldModel(String label, String name, String value, @Type int type) {
            mLabel = label;
            mName = name;
            mValue = value;
            mType = type;
        }

        public static FieldModel create(String label, String name, String value, int type) {
            return new FieldModel(label, name, value, type);
        }

        public static FieldModel fromHttp(ArticleDetailsResponse.LayoutItem layoutItem) {
            // Unknown layout types map to 0
            int type = 0;
            // Matching is exact and case-sensitive on the type string: "TEXT_AREA" gives 2, while
            // "text_area" gives 0. A null type string makes the switch itself throw
            // NullPointerException.
            switch (layoutItem.getType()) {
                case "TEXT":
                    type = 1;
                    break;
                case "TEXT_AREA":
                    type = 2;
                    break;
                case "LONG_TEXT_AREA":
                    type = 3;
                    break;
                case "RICH_TEXT_AREA":
                    type = 4;
                    break;
            }
            // Label, name and value are copied from the layout item unchanged; only the type is
            // translated.
            return new FieldModel(layoutItem.getLabel(), layoutItem.getName(), layoutItem.getValue(), type);
        }

        @Override
        public String getLabel() {
            return mLabel;
        }

        @Override
        public String getName() {
            return mName;
        }

        @Override
        public
        @Type
        int getType() {
            return mType;
        }

        @Override
        public String getValue() {
            return mValue;
        }
    }

}
