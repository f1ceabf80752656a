/*
 * Closing screen whose submit button asks nextActionListener to move on. The presenter is injected
 * in onCreateView, before onStart uses it to record the screen.
 */
package com.ixsafen.android.sdk.capture.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ixsafen.android.sdk.capture.R
import com.ixsafen.android.sdk.capture.common.SdkController
import com.ixsafen.android.sdk.capture.ui.widget.Button

import javax.inject.Inject

internal class FinalScreenFragment : MessageFragment() {

    companion object {
        @JvmStatic
        fun createInstance(): FinalScreenFragment {
            return FinalScreenFragment()
        }
    }

    @Inject
    lateinit var presenter: FinalScreenPresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.ixsafen_fragment_final, container, false)

        SdkController.getInstance().getSdkComponent().inject(this)

        val buttonSubmit = view.findViewById<Button>(R.id.submit)!!

        // A click with no listener attached does nothing.
        buttonSubmit.setOnClickListener {
            nextActionListener?.onNextClicked()
        }

        return view
    }

    override fun onStart() {
        super.onStart()
        // Records the screen on every start, including returns to it.
        presenter.trackFinalScreen()
    }
}
