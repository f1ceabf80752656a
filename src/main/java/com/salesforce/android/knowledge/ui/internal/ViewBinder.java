package com.salesforce.android.knowledge.ui.internal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A screen's views: the host creates them (onCreateView), restores their state, saves it and
 * destroys them, and paints the screen's background colour behind them.
 */
public abstract class ViewBinder {
    public abstract View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * Empty defaults, so a subclass overrides only the steps it needs.
     */
    public void onDestroyView() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onViewStateRestored(Bundle savedInstanceState) {
    }

    /** Colour resource shown behind the screen. */
    public int getBackgroundColor() {
        // This is a colour resource id, not a colour value.
        return android.R.color.white;
    }
}
