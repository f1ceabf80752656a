/*
 * Drives the capture flow by swapping fragments in one container: onNextClicked picks the next
 * screen from the fragment shown now, and a document choice opens the face intro. Each swap goes
 * on the back stack, so Back, and the toolbar's Up button, return to the previous screen. The
 * chosen DocumentType is the activity's only flow state. It survives recreation through the saved
 * instance state and becomes the result when Next is pressed on the final screen.
 */
package com.ixsafen.android.sdk.capture.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.ixsafen.android.sdk.capture.DocumentType
import com.ixsafen.android.sdk.capture.R
import com.ixsafen.android.sdk.capture.ui.options.WelcomeScreenOptions

/**
 * Hosts the capture screens: welcome, document selection, face intro and the final screen, whose
 * submit ends the flow with the chosen document type's id as the result.
 */
internal class IxsafenActivity : AppCompatActivity(), BaseFragment.NextActionListener {

    companion object {
        const val EXTRA_DOCUMENT_TYPE = "document_type"
    }

    private var documentType: DocumentType? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ixsafen_activity)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Restores the choice after recreation; on a first start savedInstanceState is null, and
        // so is the document type.
        documentType = savedInstanceState?.getSerializable(EXTRA_DOCUMENT_TYPE) as DocumentType?
        if (savedInstanceState == null) {
            // The fragment manager restores its own fragments after recreation, so the welcome
            // screen is added only on a first start; adding it again would stack a second one. It
            // is added without the back stack, so Back from it finishes the activity.
            val options = WelcomeScreenOptions(listOf(CaptureType.DOCUMENT, CaptureType.FACE))
            supportFragmentManager.beginTransaction()
                    .add(R.id.ixsafen_fragment_container, WelcomeFragment.createInstance(this, options))
                    .commit()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable(EXTRA_DOCUMENT_TYPE, documentType)
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up behaves exactly like Back and pops one screen.
        onBackPressed()
        return true
    }

    override fun onNextClicked() {
        // A Next click on any other screen, such as document selection, matches no branch and does
        // nothing.
        when (supportFragmentManager.findFragmentById(R.id.ixsafen_fragment_container)) {
            is WelcomeFragment -> show(DocumentSelectionFragment.createInstance())
            is FaceIntroFragment -> show(FinalScreenFragment.createInstance())
            is FinalScreenFragment -> {
                // The result extra holds the chosen type's id, or null if no type was chosen.
                setResult(RESULT_OK, Intent().putExtra(EXTRA_DOCUMENT_TYPE, documentType?.id))
                finish()
            }
        }
    }

    override fun onDocumentTypeSelected(documentType: DocumentType) {
        this.documentType = documentType
        // The face intro's texts are resolved from resources here, so they follow the current
        // locale.
        show(FaceIntroFragment.createInstance(
                getString(R.string.ixsafen_face_intro_title),
                getString(R.string.ixsafen_face_intro_subtitle),
                listOf(getString(R.string.ixsafen_face_intro_bullet_face), getString(R.string.ixsafen_face_intro_bullet_glasses))))
    }

    private fun show(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
                .replace(R.id.ixsafen_fragment_container, fragment)
                .addToBackStack(null)
                .commit()
    }
}
