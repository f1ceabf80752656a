/*
 * Wraps the list of data category groups handed to callers. The list can come from varargs, from a
 * list supplied by the caller through fromDb, or from an HTTP response. fromHttp turns each
 * response group into a DataCategoryGroupModel, keeping response order, before wrapping the
 * result.
 */
package com.salesforce.android.knowledge.core.internal.model;

import com.salesforce.android.knowledge.core.internal.http.response.DataCategoryGroupsResponse;
import com.salesforce.android.knowledge.core.model.DataCategoryGroup;
import com.salesforce.android.knowledge.core.model.DataCategoryGroupList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataCategoryGroupListModel implements DataCategoryGroupList {

    private final List<DataCategoryGroup> mDataCategoryGroups;

    /**
     * Keeps the given list itself, not a copy, and getDataCategoryGroups returns that same list.
     * Changes made by whoever else holds the list therefore show through.
     */
    DataCategoryGroupListModel(List<DataCategoryGroup> dataCategoryGroups) {
        mDataCategoryGroups = dataCategoryGroups;
    }

    /**
     * Arrays.asList gives a fixed-size list backed by the varargs array: add and remove throw
     * UnsupportedOperationException. Calling with no arguments gives an empty list.
     */
    public static DataCategoryGroupList create(DataCategoryGroup... dataCategoryGroup) {
        return new DataCategoryGroupListModel(Arrays.asList(dataCategoryGroup));
    }

    public static DataCategoryGroupList fromDb(List<DataCategoryGroup> dataCategoryGroups) {
        return new DataCategoryGroupListModel(dataCategoryGroups);
    }

    public static DataCategoryGroupList fromHttp(DataCategoryGroupsResponse response) {
        List<DataCategoryGroupsResponse.DataCategoryGroup> dataCategoryGroupsList = response.getDataCategoryGroups();
        List<DataCategoryGroup> dataCategoryGroups = new ArrayList<>(dataCategoryGroupsList.size());
        for (DataCategoryGroupsResponse.DataCategoryGroup group : dataCategoryGroupsList) {
            dataCategoryGroups.add(DataCategoryGroupModel.fromHttp(group));
        }
        // An empty response list yields a model with an empty list, not null.
        return new DataCategoryGroupListModel(dataCategoryGroups);
    }

    @Override
    public List<DataCategoryGroup> getDataCategoryGroups() {
        return mDataCategoryGroups;
    }

}
