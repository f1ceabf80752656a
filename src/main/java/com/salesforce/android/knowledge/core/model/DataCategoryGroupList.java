/*
 * Every category group as one result to fetch and save.
 */
package com.salesforce.android.knowledge.core.model;

import java.util.List;

public interface DataCategoryGroupList {
    List<DataCategoryGroup> getDataCategoryGroups();
}
