package com.salesforce.android.knowledge.ui.internal.toolbar;

import androidx.appcompat.widget.Toolbar;

public interface ToolbarView {
    /**
     * setWillReturnToHome calls this, so it must return the screen's toolbar by then.
     */
    Toolbar getToolbar();

    /** Back from this screen leads to the home screen (true) or to another screen (false). */
    void setWillReturnToHome(boolean willReturnToHome);
}
