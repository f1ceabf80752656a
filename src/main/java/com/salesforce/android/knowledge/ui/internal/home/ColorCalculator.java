package com.salesforce.android.knowledge.ui.internal.home;

import android.graphics.Color;

/**
 * Colours of the category headers: a gradient of gradientSize steps from the base colour, each
 * step gradientRange percent darker than the one before; the steps repeat after the last.
 */
public class ColorCalculator {
    private final int mBaseColor;
    private final int mGradientSize;
    private final int mGradientRange;

    public ColorCalculator(int baseColor, int gradientSize, int gradientRange) {
        mBaseColor = baseColor;
        mGradientSize = gradientSize;
        mGradientRange = gradientRange;
    }

    public int getColor(int index) {
        // gradientSize must not be zero. Example: size 3, range 10 gives factors 1.0, 0.9, 0.8,
        // then 1.0 again for index 3; red 200 at index 2 becomes 160. Alpha is kept.
        float darken = 1f - (index % mGradientSize) * mGradientRange / 100f;
        return Color.argb(Color.alpha(mBaseColor),
                Math.round(Color.red(mBaseColor) * darken),
                Math.round(Color.green(mBaseColor) * darken),
                Math.round(Color.blue(mBaseColor) * darken));
    }
}
