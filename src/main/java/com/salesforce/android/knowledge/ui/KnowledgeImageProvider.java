package com.salesforce.android.knowledge.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.salesforce.android.knowledge.core.model.ArticleSummary;
import com.salesforce.android.knowledge.core.model.DataCategorySummary;

/** Images of the knowledge screens; a null article image leaves the article without one. */
public interface KnowledgeImageProvider {
    /**
     * Called for each article shown. Returning null leaves that article without an image.
     */
    Drawable getImageForArticle(Context context, ArticleSummary article);

    Drawable getImageForDataCategory(Context context, DataCategorySummary dataCategory);

    /** One placeholder image for every category, none for articles. */
    KnowledgeImageProvider DEFAULT = new KnowledgeImageProvider() {
        @Override
        public Drawable getImageForArticle(Context context, ArticleSummary article) {
            return null;
        }

        @Override
        public Drawable getImageForDataCategory(Context context, DataCategorySummary dataCategory) {
            // Every category gets the same placeholder, resolved through the given context's
            // resources.
            return ContextCompat.getDrawable(context, R.drawable.knowledge_category_image);
        }
    };
}
