package com.salesforce.android.knowledge.core.model;

import java.util.List;

/** A category with all its descendants. */
public interface DataCategoryTree {
    String getName();

    String getLabel();

    List<DataCategoryTree> getChildren();
}
