/*
 * Intro screen before face capture. The factory stores title, subtitle and bullets through
 * setInfo, and the superclass builds the view. This class injects the presenter, records the
 * screen on each start and puts icons on the first two bullet rows.
 */
package com.ixsafen.android.sdk.capture.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.ixsafen.android.sdk.capture.R
import com.ixsafen.android.sdk.capture.common.SdkController

import javax.inject.Inject

internal class FaceIntroFragment : BulletedMessageFragment() {

    companion object {
        @JvmStatic
        fun createInstance(
                title: String,
                subtitle: String,
                bullets: List<String>
        ): BulletedMessageFragment {
            val bulletedMessageFragment: BulletedMessageFragment = FaceIntroFragment()
            bulletedMessageFragment.setInfo(title, subtitle, bullets)
            return bulletedMessageFragment
        }
    }

    @Inject lateinit var presenter: FaceIntroPresenter

    /**
     * Injection happens after the superclass has built the view and before onStart uses the
     * presenter.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        super.onCreateView(inflater, container, savedInstanceState)
            .also { SdkController.getInstance().getSdkComponent().inject(this) }

    override fun onStart() {
        super.onStart()
        presenter.trackFaceIntro()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The icon lines below need stepsContainer to hold BulletStepView rows at index 0 and 1.
        // With fewer children, getChildAt returns null and the non-null cast throws.
        super.onViewCreated(view, savedInstanceState)
        (this.view!!.findViewById<LinearLayout>(R.id.stepsContainer)!!.getChildAt(0) as BulletStepView)
            .setIcon(R.drawable.ixsafen_face_icon)

        (this.view!!.findViewById<LinearLayout>(R.id.stepsContainer)!!.getChildAt(1) as BulletStepView)
            .setIcon(R.drawable.ixsafen_glasses_icon)
    }
}
