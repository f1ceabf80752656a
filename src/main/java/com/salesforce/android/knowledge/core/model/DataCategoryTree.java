package com.salesforce.android.knowledge.core.model;

/** A category with all its descendants. */
public interface DataCategoryTree {
}
