/*
 * A collapsing toolbar layout that recolors its child Toolbar's navigation and menu icons whenever
 * the scrims are shown or hidden. The style helper's typeface and text style are applied to the
 * title at construction. The first Toolbar child is found lazily during measure or draw and then
 * cached. A color change is applied at once or animated over 600 ms through one reused
 * ValueAnimator. mColor holds the last applied color and is where the next animation starts.
 */
package com.salesforce.android.knowledge.ui.internal.views;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.salesforce.android.knowledge.ui.R;
import com.salesforce.android.service.common.ui.internal.text.SalesforceStyleHelper;

import androidx.core.content.ContextCompat;

public class TintedCollapsingToolbarLayout extends CollapsingToolbarLayout {
    /**
     * Tint animation length in milliseconds.
     */
    private static final int ANIMATION_DURATION = 600;

    private ValueAnimator mAnimator;
    private Toolbar mToolbar;

    /**
     * Last applied tint, initially fully transparent white. It is the start value of each
     * animation.
     */
    private int mColor = 0x00FFFFFF;

    public TintedCollapsingToolbarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TintedCollapsingToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Expanded and collapsed titles share one typeface, and the existing title is re-set
        // through the helper's text style.
        SalesforceStyleHelper styleHelper = SalesforceStyleHelper.initialize(context, attrs);
        setExpandedTitleTypeface(styleHelper.getTypeface());
        setCollapsedTitleTypeface(styleHelper.getTypeface());
        setTitle(styleHelper.applyTextStyle(getTitle()));
    }

    private void animateToolbarTint(int newColor) {
        // The animator is created once. Its update listener feeds each interpolated ARGB value
        // into setToolbarTint, which also updates mColor.
        if (mAnimator == null) {
            mAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), mColor, newColor);
            mAnimator.setDuration(ANIMATION_DURATION);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    setToolbarTint((Integer) valueAnimator.getAnimatedValue());
                }
            });
        } else if (mAnimator.isRunning()) {
            // Because mColor tracks every frame, cancelling here makes the next animation start
            // from the color last reached.
            mAnimator.cancel();
        }
        // Start and end are set on every call so a reused animator runs from the current mColor to
        // the requested color.
        mAnimator.setIntValues(mColor, newColor);
        mAnimator.start();
    }

    private void findChildToolbar() {
        // Only the first Toolbar among the direct children is used. If none is found, the search
        // repeats on each measure and draw.
        if(mToolbar == null) {
            Toolbar toolbar = null;
            final int childCount = getChildCount();
            for(int i = 0; i < childCount; i++) {
                final View child = getChildAt(i);
                if(child instanceof Toolbar) {
                    toolbar = (Toolbar) child;
                    break;
                }
            }
            mToolbar = toolbar;
        }
    }

    @Override protected void onDraw(Canvas canvas) {
        findChildToolbar();
        super.onDraw(canvas);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The lookup runs before measuring and drawing so that setToolbarTint has a target. Tints
        // requested before a Toolbar is found are dropped.
        findChildToolbar();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override public void setScrimsShown(boolean shown, boolean animate) {
        super.setScrimsShown(shown, animate);
        Context context = getContext();
        // The color is resolved from resources on every call rather than cached.
        final int newColor = ContextCompat.getColor(context, shown ? R.color.salesforce_toolbar_inverted
                : R.color.salesforce_brand_primary_inverted);
        if (animate) {
            animateToolbarTint(newColor);
        } else {
            setToolbarTint(newColor);
        }
    }

    void setToolbarTint(int newColor) {
        // With no Toolbar, mColor also stays unchanged, so a later animation still starts from the
        // previous color.
        if (mToolbar == null) {
            return;
        }
        mColor = newColor;
        ViewUtil.tintToolbarIcons(mToolbar, newColor);
    }
}
