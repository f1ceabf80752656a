/*
 * Builds an immutable category tree from the response, one node per category.
 */
package com.salesforce.android.knowledge.core.internal.model;

import com.salesforce.android.knowledge.core.internal.http.response.DataCategoryGroupsResponse;
import com.salesforce.android.knowledge.core.model.DataCategoryTree;

import java.util.ArrayList;
import java.util.List;

/** A category with its descendants, as the group keeps it (the local database stores it as JSON). */
public class DataCategoryTreeModel implements DataCategoryTree {
    private final String mName;
    private final String mLabel;
    private final List<DataCategoryTree> mChildren;

    DataCategoryTreeModel(String name, String label, List<DataCategoryTree> children) {
        mName = name;
        mLabel = label;
        mChildren = children;
    }

    /**
     * Depth-first and order-preserving: A with children B and C(D) becomes A[B[], C[D[]]]. Leaves
     * get empty lists, not null, and depth is limited only by the response's nesting.
     */
    static DataCategoryTreeModel createTree(DataCategoryGroupsResponse.DataCategory category) {
        List<DataCategoryTree> children = new ArrayList<>();
        for (DataCategoryGroupsResponse.DataCategory child : category.getChildCategories()) {
            children.add(createTree(child));
        }
        return new DataCategoryTreeModel(category.getName(), category.getLabel(), children);
    }
}
