/*
 * Sets FLAG_SECURE on the host activity's window while a view is attached, and clears it on detach
 * unless the window already had it when first recorded. It does nothing when isDebug is true.
 */
package com.selviren.mobile.sdk.core.webview

import android.view.View
import android.view.Window
import android.view.WindowManager

import com.selviren.mobile.sdk.core.util.platform.findActivity

/**
 * A helper listener to manage the FLAG_SECURE in WebView.
 */
internal class FlagSecureListener(
    private val isDebug: Boolean,
) : View.OnAttachStateChangeListener {

    private var savedFlags: Int? = null

    private fun getSecureFlag(window: Window) =
        window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE

    override fun onViewAttachedToWindow(view: View) {
        val activity = view.findActivity()
        if (activity != null && !isDebug) {
            val window = activity.window
            if (savedFlags == null) {
                // Only the first reading is kept, so a re-attach doesn't mistake the flag this
                // listener added for a pre-existing one.
                savedFlags = getSecureFlag(window)
            }
            window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }

    override fun onViewDetachedFromWindow(view: View) {
        val activity = view.findActivity()
        if (activity != null && !isDebug) {
            val window = activity.window
            // Zero means the window lacked FLAG_SECURE originally, so clearing it is allowed.
            if (savedFlags == null || savedFlags == 0) {
                window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
        }
    }
}
