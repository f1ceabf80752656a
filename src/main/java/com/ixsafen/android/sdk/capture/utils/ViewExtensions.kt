package com.ixsafen.android.sdk.capture.utils

import android.content.Context
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar

/**
 * The toolbar's navigation (back) button, or null when it shows none.
 */
internal fun Toolbar.findBackButtonInToolbar(): View? {
    // No navigation icon means the toolbar shows no back button.
    val icon = navigationIcon ?: return null
    // Matched by drawable identity: the back button is the ImageButton holding the same icon
    // object.
    return (0 until childCount).map { getChildAt(it) }
            .firstOrNull { it is ImageButton && it.drawable === icon }
}

/**
 * Moves accessibility focus to this view.
 */
internal fun View.setDefaultAccessibilityFocus() {
    performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
}

/**
 * Measured in pixels, not dp.
 */
internal fun Context.screenHeight(): Int = resources.displayMetrics.heightPixels
