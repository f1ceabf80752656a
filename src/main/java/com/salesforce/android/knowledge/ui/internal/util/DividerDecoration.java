/*
 * Draws a horizontal divider below each RecyclerView row except the last. It reserves room for the
 * divider in the row's offsets so the row and the drawn line don't overlap.
 */
package com.salesforce.android.knowledge.ui.internal.util;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Draws the divider under every row but the last. */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    private final Drawable mDivider;

    public DividerDecoration(Drawable divider) {
        mDivider = divider;
    }

    private boolean isLast(View view, RecyclerView parent) {
        // Compares the adapter position with the last index. With an empty adapter the last index
        // is -1, which equals RecyclerView.NO_POSITION.
        return parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom offset is set: the divider's intrinsic height below each row, for
        // example 2 px, and 0 below the last row.
        outRect.set(0, 0, 0, isLast(view, parent) ? 0 : mDivider.getIntrinsicHeight());
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                continue;
            }
            // The divider starts just under the child's bottom margin, inside the space
            // getItemOffsets reserved. Its width follows the parent's padding.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            mDivider.setBounds(left, top, right, top + mDivider.getIntrinsicHeight());
            mDivider.draw(canvas);
        }
    }
}
