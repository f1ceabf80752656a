/*
 * Holds a flat description of one data category: its name, its label, how many direct children it
 * has, and the name of its parent. fromHttp reads the name and label from the response category
 * and counts its child list. The parent name is passed in by the caller rather than read from the
 * category.
 */
package com.salesforce.android.knowledge.core.internal.model;

import com.salesforce.android.knowledge.core.internal.http.response.DataCategoryGroupsResponse;
import com.salesforce.android.knowledge.core.model.DataCategorySummary;

public class DataCategorySummaryModel implements DataCategorySummary {

    private final String mName;
    private final String mLabel;
    private final int mNumSubCategories;
    private final String mParentCategoryName;

    /**
     * numSubCategories is stored exactly as given; only fromHttp derives it from a child list.
     */
    DataCategorySummaryModel(String name, String label, int numSubCategories, String parentCategoryName) {
        mName = name;
        mLabel = label;
        mNumSubCategories = numSubCategories;
        mParentCategoryName = parentCategoryName;
    }

    public static DataCategorySummaryModel create(String name, String label, int numSubCategories, String parentCategoryName) {
        return new DataCategorySummaryModel(
                name,
                label,
                numSubCategories,
                parentCategoryName
        );
    }

    /**
     * The count covers the immediate child list only. For example, a category with 3 children,
     * each having 2 more, gives 3, not 9. This method goes through create rather than the
     * constructor, with the same effect.
     */
    public static DataCategorySummaryModel fromHttp(DataCategoryGroupsResponse.DataCategory category, String parentCategoryName) {
        return create(
                category.getName(),
                category.getLabel(),
                category.getChildCategories().size(),
                parentCategoryName
        );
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
    public int getNumSubCategories() {
        return mNumSubCategories;
    }

    public String getParentCategoryName() {
        return mParentCategoryName;
    }

    /**
     * Returns the label alone, matching DataCategoryGroupModel, so a summary prints the same as
     * getLabel().
     */
    @Override
    public String toString() {
        return mLabel;
    }

}
