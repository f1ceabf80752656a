/*
 * Wraps click listeners so that a tap briefly fades the view to half opacity and back, over the
 * platform's short animation time.
 */
package com.salesforce.android.knowledge.ui.internal.util;

import android.content.Context;
import android.view.View;

/** Dims the tapped view for a moment, then hands the tap on. */
public class AnimatedOnClickListener implements View.OnClickListener {
    private static final float PRESSED_ALPHA = 0.5f;

    private final View.OnClickListener mListener;
    private final long mDuration;

    AnimatedOnClickListener(View.OnClickListener listener, long duration) {
        mListener = listener;
        mDuration = duration;
    }

    public static View.OnClickListener wrap(Context context, View.OnClickListener listener) {
        // A null listener stays null, so callers can pass an optional listener straight through.
        if (listener == null) {
            return null;
        }
        return new AnimatedOnClickListener(listener,
                context.getResources().getInteger(android.R.integer.config_shortAnimTime));
    }

    @Override
    public void onClick(View view) {
        // Alpha jumps to 0.5 and animates back to 1, and the wrapped listener runs at once rather
        // than after the animation.
        view.setAlpha(PRESSED_ALPHA);
        view.animate().alpha(1f).setDuration(mDuration).start();
        mListener.onClick(view);
    }
}
