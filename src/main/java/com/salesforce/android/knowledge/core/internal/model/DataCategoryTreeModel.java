package com.salesforce.android.knowledge.core.internal.model;

import com.salesforce.android.knowledge.core.internal.http.response.DataCategoryGroupsResponse;
import com.salesforce.android.knowledge.core.model.DataCategoryTree;

import java.util.ArrayList;
import java.util.List;

public class DataCategoryTreeModel implements DataCategoryTree {
    private final String mName;
    private final String mLabel;
    private final List<DataCategoryTree> mChildren;

    DataCategoryTreeModel(String name, String label, List<DataCategoryTree> children) {
        mName = name;
        mLabel = label;
        mChildren = children;
    }

    static DataCategoryTreeModel createTree(DataCategoryGroupsResponse.DataCategory category) {
        List<DataCategoryTree> children = new ArrayList<>();
        for (DataCategoryGroupsResponse.DataCategory child : category.getChildCategories()) {
            children.add(createTree(child));
        }
        return new DataCategoryTreeModel(category.getName(), category.getLabel(), children);
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public String getLabel() {
        return mLabel;
    }

    @Override
    public List<DataCategoryTree> getChildren() {
        return mChildren;
    }
}
