/*
 * Turns core category summaries into the UI's DataCategoryInfo list, colouring each entry by its
 * index.
 */
package com.salesforce.android.knowledge.ui.internal.models;

import com.salesforce.android.knowledge.core.model.DataCategorySummary;
import com.salesforce.android.knowledge.ui.KnowledgeImageProvider;
import com.salesforce.android.knowledge.ui.internal.home.ColorCalculator;

import java.util.ArrayList;
import java.util.List;

public final class Models {
    private Models() {
    }

    /** The categories in order, each coloured by its place in the list. */
    public static List<DataCategoryInfo> dataCategoriesFrom(List<DataCategorySummary> summaries,
            ColorCalculator colorCalculator, KnowledgeImageProvider imageProvider) {
        // A new list sized to the input, so the input list is left untouched.
        List<DataCategoryInfo> categories = new ArrayList<>(summaries.size());
        for (int i = 0; i < summaries.size(); i++) {
            // Entry i gets getColor(i), so a category's shade depends on its position and changes
            // if the order changes.
            categories.add(new DataCategoryInfo(summaries.get(i), colorCalculator.getColor(i), imageProvider));
        }
        return categories;
    }
}
