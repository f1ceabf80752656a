/*
 * Shows four document buttons, each passing its DocumentType to nextActionListener, and sets the
 * activity toolbar title. The presenter is injected in onCreateView, which the fragment lifecycle
 * runs before onStart, where the presenter records the screen.
 */
package com.ixsafen.android.sdk.capture.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ixsafen.android.sdk.capture.DocumentType
import com.ixsafen.android.sdk.capture.R
import com.ixsafen.android.sdk.capture.common.SdkController
import com.ixsafen.android.sdk.capture.document.selection.DocumentSelectionButton

import javax.inject.Inject

internal class DocumentSelectionFragment : PageFragment() {

    companion object {
        @JvmStatic
        fun createInstance(): DocumentSelectionFragment {
            return DocumentSelectionFragment()
        }
    }

    /**
     * Set only by the inject call in onCreateView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    @Inject lateinit var presenter: DocumentSelectionPresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.ixsafen_fragment_document_selection, container, false)

        SdkController.getInstance().getSdkComponent().inject(this)

        // The !! makes a layout without this id crash at once. Because of the safe call, a click
        // with no listener attached does nothing.
        view.findViewById<DocumentSelectionButton>(R.id.passport)!!
                .setOnClickListener { nextActionListener?.onDocumentTypeSelected(DocumentType.PASSPORT) }

        view.findViewById<DocumentSelectionButton>(R.id.drivingLicence)!!
                .setOnClickListener { nextActionListener?.onDocumentTypeSelected(DocumentType.DRIVING_LICENCE) }

        view.findViewById<DocumentSelectionButton>(R.id.identityCard)!!
                .setOnClickListener { nextActionListener?.onDocumentTypeSelected(DocumentType.NATIONAL_IDENTITY_CARD) }

        view.findViewById<DocumentSelectionButton>(R.id.residencePermit)!!
                .setOnClickListener { nextActionListener?.onDocumentTypeSelected(DocumentType.RESIDENCE_PERMIT) }

        (activity as IxsafenActivity?)?.supportActionBar?.setTitle(getString(R.string.ixsafen_welcome_view_toolbar_title))

        return view
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so coming back to this screen records it again.
        presenter.trackDocumentSelection()
    }
}
