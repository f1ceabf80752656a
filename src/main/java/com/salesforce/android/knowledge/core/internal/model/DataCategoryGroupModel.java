/*
 * Holds one data category group: its name, its label and the trees of its top categories. fromHttp
 * builds one DataCategoryTree per top category through DataCategoryTreeModel.createTree, keeping
 * response order. It takes the name and label from the response as given.
 */
package com.salesforce.android.knowledge.core.internal.model;

import com.salesforce.android.knowledge.core.internal.http.response.DataCategoryGroupsResponse;
import com.salesforce.android.knowledge.core.model.DataCategoryGroup;
import com.salesforce.android.knowledge.core.model.DataCategoryTree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DataCategoryGroupModel implements DataCategoryGroup {

    private final String mName;
    private final String mLabel;
    private final List<DataCategoryTree> mDataCategoryTrees;

    /**
     * Stores the tree list without copying, so a list passed to create stays shared with the
     * caller.
     */
    DataCategoryGroupModel(String name, String label, List<DataCategoryTree> dataCategoryTrees) {
        mName = name;
        mLabel = label;
        mDataCategoryTrees = dataCategoryTrees;
    }

    public static DataCategoryGroupModel create(String name, String label, List<DataCategoryTree> dataCategoryTrees) {
        return new DataCategoryGroupModel(
                name,
                label,
                dataCategoryTrees
        );
    }

    public static DataCategoryGroupModel fromHttp(DataCategoryGroupsResponse.DataCategoryGroup response) {
        List<DataCategoryGroupsResponse.DataCategory> topCategories = response.getTopCategories();

        List<DataCategoryTree> dataCategoryTrees = new ArrayList<>(topCategories.size());
        for (DataCategoryGroupsResponse.DataCategory category : topCategories) {
            dataCategoryTrees.add(DataCategoryTreeModel.createTree(category));
        }

        return new DataCategoryGroupModel(
                response.getName(),
                response.getLabel(),
                dataCategoryTrees
        );
    }

    /**
     * Wraps the stored list in a new read-only view on every call. Callers cannot change the list
     * through the view, but changes made to the stored list still appear in it.
     */
    @Override
    public List<DataCategoryTree> getDataCategoryTrees() {
        return Collections.unmodifiableList(mDataCategoryTrees);
    }

    @Override
    public String getLabel() {
        return mLabel;
    }

    @Override
    public String getName() {
        return mName;
    }

    /**
     * Returns the label alone, so a group prints the same as getLabel().
     */
    @Override
    public String toString() {
        return mLabel;
    }

}
