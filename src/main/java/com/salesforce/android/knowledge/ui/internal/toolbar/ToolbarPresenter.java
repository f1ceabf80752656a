/*
 * The toolbar actions a screen's presenter handles: back and search.
 */
package com.salesforce.android.knowledge.ui.internal.toolbar;

public interface ToolbarPresenter {
    void onBackPressed();

    void onSearchPressed();
}
