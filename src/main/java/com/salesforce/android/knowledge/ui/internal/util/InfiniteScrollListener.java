/*
 * Watches a list laid out by a LinearLayoutManager. It sums each vertical dy into a total that can
 * be saved to and restored from a Bundle, and calls the behavior listener when the last visible
 * position comes within the threshold of the end. Nothing fires until hasMoreToScroll(true) and a
 * listener are set. The notified item count stops one item count from firing twice, so a later
 * call needs the item count to change.
 */
package com.salesforce.android.knowledge.ui.internal.util;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Tells its listener when the list is scrolled to within the threshold of its last item, once
 * per item count, while there is more to load; keeps the total vertical scroll.
 */
public class InfiniteScrollListener extends RecyclerView.OnScrollListener {
    static final String SCROLL_Y_TOTAL = "infinite_scroll_y_total";

    private final LinearLayoutManager mLayoutManager;
    private BehaviorListener mBehaviorListener;
    private int mBottomThresholdOffset;
    private boolean mHasMoreToScroll;
    private int mScrollYTotal;
    /**
     * Starts at -1 so that the first item count seen always differs from it.
     */
    private int mNotifiedItemCount = -1;

    public interface BehaviorListener {
        void onScrolledToBottom();
    }

    InfiniteScrollListener(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    public static InfiniteScrollListener create(LinearLayoutManager layoutManager) {
        return new InfiniteScrollListener(layoutManager);
    }

    public InfiniteScrollListener setBottomThresholdOffset(int offset) {
        mBottomThresholdOffset = offset;
        return this;
    }

    public InfiniteScrollListener setBehaviorListener(BehaviorListener listener) {
        mBehaviorListener = listener;
        return this;
    }

    public LinearLayoutManager getLayoutManager() {
        return mLayoutManager;
    }

    public int getScrollYTotal() {
        return mScrollYTotal;
    }

    public void hasMoreToScroll(boolean hasMore) {
        mHasMoreToScroll = hasMore;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        mScrollYTotal += dy;
        int itemCount = mLayoutManager.getItemCount();
        // With 20 items and an offset of 3, the listener fires once the last visible position
        // reaches 16 (20 - 1 - 3). It doesn't fire again until the item count is no longer 20.
        if (mHasMoreToScroll && mBehaviorListener != null && itemCount != mNotifiedItemCount
                && mLayoutManager.findLastVisibleItemPosition() >= itemCount - 1 - mBottomThresholdOffset) {
            mNotifiedItemCount = itemCount;
            mBehaviorListener.onScrolledToBottom();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(SCROLL_Y_TOTAL, mScrollYTotal);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // getInt gives 0 when the key is absent.
        mScrollYTotal = savedInstanceState.getInt(SCROLL_Y_TOTAL);
    }
}
