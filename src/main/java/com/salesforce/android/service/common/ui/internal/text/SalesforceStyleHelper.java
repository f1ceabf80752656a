/*
 * Reads a view's textStyle and textAllCaps attributes from XML once, at creation. It keeps the
 * resulting typeface and caps flag so text a view draws itself can match what a TextView would
 * show.
 */
package com.salesforce.android.service.common.ui.internal.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import java.util.Locale;

/** The text style a view's XML gives (android:textStyle, android:textAllCaps), for views that draw their own text. */
public class SalesforceStyleHelper {
    /**
     * The order matters: initialize reads index 0 as the style and index 1 as the caps flag.
     */
    private static final int[] ATTRS = {android.R.attr.textStyle, android.R.attr.textAllCaps};

    private final Typeface mTypeface;
    private final boolean mAllCaps;

    SalesforceStyleHelper(Typeface typeface, boolean allCaps) {
        mTypeface = typeface;
        mAllCaps = allCaps;
    }

    public static SalesforceStyleHelper initialize(Context context, AttributeSet attrs) {
        TypedArray values = context.obtainStyledAttributes(attrs, ATTRS);
        try {
            // A missing textStyle falls back to Typeface.NORMAL, and a missing textAllCaps falls
            // back to false.
            return new SalesforceStyleHelper(Typeface.defaultFromStyle(values.getInt(0, Typeface.NORMAL)),
                    values.getBoolean(1, false));
        } finally {
            // Runs in finally, so the TypedArray is recycled even when reading throws.
            values.recycle();
        }
    }

    public Typeface getTypeface() {
        return mTypeface;
    }

    public CharSequence applyTextStyle(CharSequence text) {
        // Upper-casing returns a plain String without the text's spans, using the default locale.
        // Null passes through unchanged.
        return (mAllCaps && text != null) ? text.toString().toUpperCase(Locale.getDefault()) : text;
    }
}
