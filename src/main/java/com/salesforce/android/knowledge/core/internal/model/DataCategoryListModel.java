/*
 * The child categories of one category, from stored rows or from the community's single-category
 * answer.
 */
package com.salesforce.android.knowledge.core.internal.model;

import com.salesforce.android.knowledge.core.internal.http.response.DataCategoryGroupsResponse;
import com.salesforce.android.knowledge.core.model.DataCategoryList;
import com.salesforce.android.knowledge.core.model.DataCategorySummary;

import java.util.ArrayList;
import java.util.List;

public class DataCategoryListModel implements DataCategoryList {
    private final List<DataCategorySummary> mDataCategories;

    DataCategoryListModel(List<DataCategorySummary> dataCategories) {
        mDataCategories = dataCategories;
    }

    public static DataCategoryListModel fromDb(List<DataCategorySummary> dataCategories) {
        return new DataCategoryListModel(dataCategories);
    }

    /** The children of the category the community answered with. */
    public static DataCategoryListModel fromHttp(DataCategoryGroupsResponse.DataCategory parent) {
        // Only one level is converted: the parent's direct children, not its grandchildren.
        List<DataCategorySummary> children = new ArrayList<>();
        for (DataCategoryGroupsResponse.DataCategory child : parent.getChildCategories()) {
            // Each child records its parent's name, e.g. children B and C of A are both stored
            // with parent A.
            children.add(DataCategorySummaryModel.fromHttp(child, parent.getName()));
        }
        return new DataCategoryListModel(children);
    }

    @Override
    public List<DataCategorySummary> getDataCategories() {
        return mDataCategories;
    }
}
