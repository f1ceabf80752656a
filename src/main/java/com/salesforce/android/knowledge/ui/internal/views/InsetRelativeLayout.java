/*
 * A RelativeLayout that re-requests window insets on every attach, but only when its
 * fitsSystemWindows flag is set.
 */
package com.salesforce.android.knowledge.ui.internal.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;

public class InsetRelativeLayout extends RelativeLayout {

    public InsetRelativeLayout(Context context) {
        super(context);
    }

    public InsetRelativeLayout(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public InsetRelativeLayout(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This lets a layout added to an already laid-out window still receive the current insets
        // instead of waiting for a later dispatch.
        if (ViewCompat.getFitsSystemWindows(this)) {
            ViewCompat.requestApplyInsets(this);
        }
    }
}
