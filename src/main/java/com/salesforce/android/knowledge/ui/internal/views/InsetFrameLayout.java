/*
 * A FrameLayout that asks for window insets to be dispatched again each time it is attached, but
 * only when it is set to fit system windows.
 */
package com.salesforce.android.knowledge.ui.internal.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

public class InsetFrameLayout extends FrameLayout {

    public InsetFrameLayout(Context context) {
        super(context);
    }

    public InsetFrameLayout(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public InsetFrameLayout(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view attached after insets were dispatched would otherwise wait for the next dispatch
        // to get them.
        if (ViewCompat.getFitsSystemWindows(this)) {
            ViewCompat.requestApplyInsets(this);
        }
    }
}
