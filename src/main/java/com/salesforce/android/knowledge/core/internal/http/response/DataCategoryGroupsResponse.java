/*
 * Gson targets for category JSON: the list of groups with their top categories, and a single
 * category with its children. Categories nest recursively, so any depth of tree parses into the
 * same class.
 */
package com.salesforce.android.knowledge.core.internal.http.response;

import java.util.Collections;
import java.util.List;

/** The community's data category groups with their category trees (JSON). */
public class DataCategoryGroupsResponse {
    /**
     * The JSON key is categoryGroups, read here through getDataCategoryGroups.
     */
    List<DataCategoryGroup> categoryGroups;

    public List<DataCategoryGroup> getDataCategoryGroups() {
        // A missing key yields an empty list, so fetchDataCategoryGroup's search finds nothing and
        // reports 404.
        return categoryGroups == null ? Collections.<DataCategoryGroup>emptyList() : categoryGroups;
    }

    public static class DataCategoryGroup {
        String name;
        String label;
        /**
         * Holds the full subtrees, since the group request sets topCategoriesOnly=false.
         */
        List<DataCategory> topCategories;

        public String getName() {
            return name;
        }

        public String getLabel() {
            return label;
        }

        public List<DataCategory> getTopCategories() {
            return topCategories == null ? Collections.<DataCategory>emptyList() : topCategories;
        }
    }

    /** A category; also the whole answer when one category is asked for. */
    public static class DataCategory {
        String name;
        String label;
        /**
         * Recursive: each child carries its own children, down to leaves whose key is absent and
         * which read as empty.
         */
        List<DataCategory> childCategories;

        public String getName() {
            return name;
        }

        public String getLabel() {
            return label;
        }

        public List<DataCategory> getChildCategories() {
            return childCategories == null ? Collections.<DataCategory>emptyList() : childCategories;
        }
    }
}
