package com.salesforce.android.knowledge.ui.internal.home;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/** A vertical list that scrolls the item asked for to the top, not just into view. */
class ScrollToTopLayoutManager extends LinearLayoutManager {
    ScrollToTopLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void scrollToPosition(int position) {
        // Offset 0 puts the item's top at the list's top; the default only scrolls it into view.
        scrollToPositionWithOffset(position, 0);
    }
}
