package com.ixsafen.android.sdk.capture.ui

import androidx.appcompat.widget.Toolbar
import com.ixsafen.android.sdk.capture.R
import com.ixsafen.android.sdk.capture.utils.findBackButtonInToolbar
import com.ixsafen.android.sdk.capture.utils.setDefaultAccessibilityFocus

/**
 * A fragment representing a page which has a toolbar and content
 */
internal abstract class PageFragment : BaseFragment() {

    /**
     * Runs on every resume, so focus returns to the back arrow when the user comes back to this
     * page. If the toolbar has no back button, nothing is focused.
     */
    override fun onResume() {
        super.onResume()

        // Find back arrow and give accessibility focus
        requireActivity().findViewById<Toolbar>(R.id.toolbar)!!
                .findBackButtonInToolbar()
                ?.setDefaultAccessibilityFocus()
    }
}
