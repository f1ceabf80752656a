package com.selviren.mobile.sdk.core.util.platform

import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.Insets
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
        // dispatch, always on top of the padding the root had before the first one.
        val padding = Insets.of(rootLayout.paddingLeft, rootLayout.paddingTop, rootLayout.paddingRight, rootLayout.paddingBottom)
        ViewCompat.setOnApplyWindowInsetsListener(rootLayout) { view, windowInsets ->
            applySystemBarPadding(padding, view, windowInsets)
        }
    }

    /**
     * Applies new padding to the [target] view by adding the system bar insets of [windowInsets] to the existing
     * [padding], and returns [windowInsets] unchanged.
     *
     * @param padding the root layout's own padding.
     * @param target the view we're applying padding to.
     * @param windowInsets The window insets to be dispatched to this view.
     *
     * @return [windowInsets].
     */
    private fun applySystemBarPadding(padding: Insets, target: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        // Add system bar padding for status bar and navigation bar display space
        val systemInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
        target.setPadding(
            padding.left + systemInsets.left,
            padding.top + systemInsets.top,
            padding.right + systemInsets.right,
            padding.bottom + systemInsets.bottom
        )
        // Insets are returned unconsumed so child views still receive them.
        return windowInsets
    }
}
