/*
 * Builds the welcome page that lists the capture steps the user will go through, in order.
 * createInstance turns each configured capture type into a localized title and stores it in the
 * fragment arguments under a key made from a fixed prefix and the step index. onCreateView reads
 * those entries back in index order and adds one numbered bullet row per step, then wires the next
 * button to the shared next-action listener. The presenter is injected while the view is built and
 * is used in onStart to record that the screen was shown.
 */
package com.ixsafen.android.sdk.capture.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.ixsafen.android.sdk.capture.R
import com.ixsafen.android.sdk.capture.common.SdkController
import com.ixsafen.android.sdk.capture.ui.options.WelcomeScreenOptions
import com.ixsafen.android.sdk.capture.ui.widget.Button
import com.ixsafen.android.sdk.capture.utils.screenHeight
import javax.inject.Inject
import kotlin.jvm.JvmStatic

/**
 * A fragment representing the welcome screen.
 * It informs the user of the amount of capture flows and their order.
 */
internal class WelcomeFragment : PageFragment() {

    companion object {
        /**
         * Prefix plus zero-based index forms each argument key, e.g. "FLOW_STEPS_0",
         * "FLOW_STEPS_1".
         */
        private const val FLOW_STEPS_PARAM = "FLOW_STEPS_"

        @JvmStatic
        fun createInstance(context: Context, options: WelcomeScreenOptions): WelcomeFragment {
            val welcomeFragment = WelcomeFragment()
            val args = Bundle()
            // For flowSteps [DOCUMENT, FACE] this stores the document title at index 0 and the
            // face title at index 1; an empty list leaves the bundle empty, so no rows are drawn.
            options.flowSteps.forEachIndexed { index, captureType ->
                when (captureType) {
                    CaptureType.DOCUMENT -> args.putString(FLOW_STEPS_PARAM + index, context.getString(R.string.ixsafen_welcome_view_document_capture_title))
                    CaptureType.FACE -> args.putString(FLOW_STEPS_PARAM + index, context.getString(R.string.ixsafen_welcome_view_face_capture_title))
                    CaptureType.VIDEO -> args.putString(FLOW_STEPS_PARAM + index, context.getString(R.string.ixsafen_welcome_view_liveness_capture_title))
                }
            }
            welcomeFragment.arguments = args
            return welcomeFragment
        }
    }

    @Inject lateinit var presenter: WelcomePresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.ixsafen_fragment_bulleted_message, container, false)

        // Injection runs only when arguments are present, and onStart relies on the injected
        // presenter.
        arguments?.let { args ->

            with(SdkController.getInstance()) {
                getSdkComponent().inject(this@WelcomeFragment)
            }

            view.findViewById<TextView>(R.id.title)!!.text = getString(R.string.ixsafen_welcome_view_title)
            view.findViewById<TextView>(R.id.subtitle)!!.text = getString(R.string.ixsafen_welcome_view_time)

            // The bundle's entry count is used as the step count, so it must contain only the step
            // keys written by createInstance.
            for (i in 0 until args.size()) {
                val step = args.getString(FLOW_STEPS_PARAM + i)!!

                val stepView = BulletStepView(view.context)
                // Row numbers are one-based, so index 0 is shown as step 1.
                stepView.setStepInfo(i + 1, step)

                // hide separator line for first step
                if (i == 0) {
                    stepView.hideSeparator(true)

                    // if there is only one step, we want the ArrowForward icon and we want to show the separator under it
                    if (args.size() == 1) {
                        stepView.setIcon(R.drawable.ixsafen_arrow_forward_white)
                        stepView.hideSeparator(false)
                    }

                } else if (i == args.size() - 1) { // show separator line for last step
                    stepView.hideSeparator(false)
                }

                view.findViewById<LinearLayout>(R.id.stepsContainer)!!.addView(stepView)
            }

            // set listeners
            view.findViewById<Button>(R.id.next)!!.setOnClickListener { nextActionListener?.onNextClicked() }

            // Limits the button to half the screen height, e.g. at most 960 pixels on a
            // 1920-pixel-tall screen.
            view.findViewById<Button>(R.id.next)!!.maxHeight = view.context.screenHeight() / 2
        }

        return view
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so returning to this screen records it again.
        presenter.trackWelcome()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreateView, so the button label is set even when no arguments were given.
        this.view!!.findViewById<Button>(R.id.next)!!.text = view.context.getString(R.string.ixsafen_start)
    }
}
