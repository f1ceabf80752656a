/*
 * A named, labelled group holding each of its category trees.
 */
package com.salesforce.android.knowledge.core.model;

import java.util.List;

public interface DataCategoryGroup {
    List<DataCategoryTree> getDataCategoryTrees();

    String getLabel();

    String getName();
}
