/*
 * Shows a title, a subtitle and one BulletStepView per bullet, numbered from 1, with a Next button
 * that reports to the hosting activity through nextActionListener. The texts travel in the
 * fragment's arguments bundle, so setInfo must run before the view is created, and the system
 * hands them back when it recreates the fragment.
 */
package com.ixsafen.android.sdk.capture.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.ixsafen.android.sdk.capture.R
import com.ixsafen.android.sdk.capture.ui.widget.Button

/**
 * A message page with a title, a subtitle and a numbered list of bullets.
 */
internal open class BulletedMessageFragment : MessageFragment() {

    companion object {
        private const val TITLE_PARAM = "TITLE"
        private const val SUBTITLE_PARAM = "SUBTITLE"
        private const val BULLETS_PARAM = "BULLETS"
    }

    /**
     * Replaces the whole arguments bundle; the list is copied into an ArrayList because Bundle
     * stores string lists only as ArrayList.
     */
    fun setInfo(title: String, subtitle: String, bullets: List<String>) {
        arguments = Bundle().apply {
            putString(TITLE_PARAM, title)
            putString(SUBTITLE_PARAM, subtitle)
            putStringArrayList(BULLETS_PARAM, ArrayList(bullets))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.ixsafen_fragment_bulleted_message, container, false)
        // Throws IllegalStateException if setInfo was never called, because the fragment then has
        // no arguments.
        val args = requireArguments()

        view.findViewById<TextView>(R.id.title)!!.text = args.getString(TITLE_PARAM)
        view.findViewById<TextView>(R.id.subtitle)!!.text = args.getString(SUBTITLE_PARAM)
        // For bullets ["A", "B"] this adds two steps numbered 1 and 2; a missing list fails on the
        // !!.
        args.getStringArrayList(BULLETS_PARAM)!!.forEachIndexed { index, bullet ->
            val stepView = BulletStepView(view.context)
            stepView.setStepInfo(index + 1, bullet)
            view.findViewById<LinearLayout>(R.id.stepsContainer)!!.addView(stepView)
        }
        // If the host activity is not a NextActionListener, the listener is null and the click
        // does nothing.
        view.findViewById<Button>(R.id.next)!!.setOnClickListener { nextActionListener?.onNextClicked() }

        return view
    }
}
