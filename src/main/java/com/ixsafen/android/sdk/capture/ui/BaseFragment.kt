package com.ixsafen.android.sdk.capture.ui

import android.content.Context
import androidx.fragment.app.Fragment
import com.ixsafen.android.sdk.capture.DocumentType

/**
 * A screen of the capture flow; the hosting activity, when it listens, is told of the user's actions.
 */
internal abstract class BaseFragment : Fragment() {

    var nextActionListener: NextActionListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the listener leaves this null, so the user's actions are
        // then ignored.
        nextActionListener = context as? NextActionListener
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so that a detached fragment keeps no reference to its old activity.
        nextActionListener = null
    }

    interface NextActionListener {
        fun onNextClicked()
        fun onDocumentTypeSelected(documentType: DocumentType)
    }
}
