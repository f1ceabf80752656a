/*
 * Base for screens whose subclass supplies the toolbar; setWillReturnToHome sets up the toolbar's
 * back button each time it is called, and the button's taps go to the presenter.
 */
package com.salesforce.android.knowledge.ui.internal.toolbar;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.salesforce.android.knowledge.ui.R;
import com.salesforce.android.knowledge.ui.internal.ViewBinder;

/** A screen with a toolbar whose back button goes to the presenter. */
public abstract class ToolbarViewBinder extends ViewBinder implements ToolbarView {
    private final ToolbarPresenter mToolbarPresenter;

    protected ToolbarViewBinder(ToolbarPresenter presenter) {
        mToolbarPresenter = presenter;
    }

    @Override
    public void setWillReturnToHome(boolean willReturnToHome) {
        Toolbar toolbar = getToolbar();
        toolbar.setNavigationIcon(R.drawable.knowledge_ic_back);
        // Only the accessibility description differs between the two cases: "back to home" or
        // plain "back".
        toolbar.setNavigationContentDescription(willReturnToHome
                ? R.string.knowledge_back_to_home : R.string.knowledge_back);
        // Each call sets a new listener in place of the old one, and the tap goes to the presenter
        // rather than to the activity's back handling.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mToolbarPresenter.onBackPressed();
            }
        });
    }
}
