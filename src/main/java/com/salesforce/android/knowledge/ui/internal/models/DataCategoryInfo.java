/*
 * Wraps a core DataCategorySummary and forwards its label, name and sub-category count. It adds
 * the header colour given to it at creation and an image looked up through the configured
 * provider.
 */
package com.salesforce.android.knowledge.ui.internal.models;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.salesforce.android.knowledge.core.model.DataCategorySummary;
import com.salesforce.android.knowledge.ui.KnowledgeImageProvider;

/** A category as the screens show it: its summary, header colour and image. */
public class DataCategoryInfo implements DataCategorySummary {
    private final DataCategorySummary mSummary;
    private final int mColor;
    private final KnowledgeImageProvider mImageProvider;

    DataCategoryInfo(DataCategorySummary summary, int color, KnowledgeImageProvider imageProvider) {
        mSummary = summary;
        mColor = color;
        mImageProvider = imageProvider;
    }

    @Override
    public String getLabel() {
        return mSummary.getLabel();
    }

    @Override
    public String getName() {
        return mSummary.getName();
    }

    @Override
    public int getNumSubCategories() {
        return mSummary.getNumSubCategories();
    }

    public int getColor() {
        return mColor;
    }

    /**
     * The provider is asked on each call, and it is passed the wrapped summary rather than this
     * wrapper.
     */
    public Drawable getDrawable(Context context) {
        return mImageProvider.getImageForDataCategory(context, mSummary);
    }
}
