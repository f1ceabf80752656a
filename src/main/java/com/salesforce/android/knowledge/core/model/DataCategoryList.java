package com.salesforce.android.knowledge.core.model;

import java.util.List;

/** The child categories of one category. */
public interface DataCategoryList {
    /**
     * One level only. Each entry carries its own subcategory count.
     */
    List<DataCategorySummary> getDataCategories();
}
