/*
 * One category by name and label, with its subcategory count.
 */
package com.salesforce.android.knowledge.core.model;

public interface DataCategorySummary {
    String getLabel();

    String getName();

    int getNumSubCategories();
}
