package com.salesforce.android.knowledge.ui.internal;

/** What the navigator tells a screen's presenter: the screen was opened, or left for good. */
public interface Presenter {
    void onCreate();

    /**
     * Called once, when the screen is left for good. Views may be created and destroyed several
     * times before then.
     */
    void onDestroy();
}
