package com.selviren.mobile.sdk.core.util.platform

import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Utility class for view interaction.
 */
object ViewUtil {

    /**
     * Applies insets so the content will be inside the safe area, and not under the status bar or navigation bar of
     * the device.
     *
     * @param rootLayout the root view we which to apply insets in, we can not directly apply insets on this as we must
     *                   be careful not to mess with padding that might already exist.
     */
    fun setupWindowInsets(rootLayout: ViewGroup) {
        // Replaces any listener previously set on rootLayout; insets are reapplied on every
        // dispatch.
        ViewCompat.setOnApplyWindowInsetsListener(rootLayout) { view, windowInsets ->
            applySystemBarPadding(rootLayout, view, windowInsets)
        }
    }

    /**
     * Applies new padding to the [target] view by adding the system bar insets of [windowInsets] to the existing
     * padding of [view], and returns [windowInsets] unchanged.
     *
     * @param view the root layout as input to its padding.
     * @param target the view we're applying padding to.
     * @param windowInsets The window insets to be dispatched to this view.
     *
     * @return [windowInsets].
     */
    private fun applySystemBarPadding(view: ViewGroup, target: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        // Add system bar padding for status bar and navigation bar display space
        val systemInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
        // Base padding is read from the root and written to the dispatched view. Those are the
        // same view here, so the insets are added on top of the previous padding each time.
        target.setPadding(
            view.paddingLeft + systemInsets.left,
            view.paddingTop + systemInsets.top,
            view.paddingRight + systemInsets.right,
            view.paddingBottom + systemInsets.bottom
        )
        // Insets are returned unconsumed so child views still receive them.
        return windowInsets
    }
}
