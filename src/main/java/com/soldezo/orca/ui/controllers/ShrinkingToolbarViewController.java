/*
 * Toolbar controller whose app bar has no elevation and whose shrinking layout gains top padding
 * as the bar scrolls. The padding grows by the distance the app bar has moved.
 */
package com.soldezo.orca.ui.controllers;

import android.content.Context;
import android.view.View;

import butterknife.BindView;

import com.google.android.material.appbar.AppBarLayout;
import com.soldezo.androidapp.R;

@Deprecated
public class ShrinkingToolbarViewController extends ToolbarViewController {

    private static final String TAG = ShrinkingToolbarViewController.class.getSimpleName();

    @BindView(R.id.shrinking_layout)
    View _shrinkingView;

    public ShrinkingToolbarViewController() {
        super(TAG);
    }

    @Override
    public void onViewAttached(Context context, AppBarLayout view) {
        super.onViewAttached(context, view);

        view.setElevation(0);

        if (null != _shrinkingView) {
            // The paddings are captured once, so each offset change sets an absolute value instead
            // of adding onto the last one.
            final int initialPadding[] = new int[]{
                    _shrinkingView.getPaddingLeft(),
                    _shrinkingView.getPaddingTop(),
                    _shrinkingView.getPaddingRight(),
                    _shrinkingView.getPaddingBottom()};
            view.addOnOffsetChangedListener((layout, verticalOffset) -> {
                // The offset is 0 when expanded and negative when scrolled. With an initial top of
                // 16 and an offset of -40, the top padding becomes 56.
                final int vert = verticalOffset * -1;
                _shrinkingView.setPadding(initialPadding[0], initialPadding[1] + vert, initialPadding[2], initialPadding[3]);
            });
        }

    }
}
