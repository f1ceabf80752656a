/*
 * Builds a step row in code: a thin separator on top, then a horizontal row that holds the number,
 * an icon that starts hidden, and the text. setStepInfo fills the texts, setIcon swaps the number
 * for an icon, and hideSeparator toggles the line.
 */
package com.ixsafen.android.sdk.capture.ui

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.ixsafen.android.sdk.capture.R

/**
 * One step of a list: its number (or an icon in its place) and its text, under a separator line.
 */
internal class BulletStepView(context: Context) : LinearLayout(context) {

    private val separator = View(context)
    private val number = TextView(context)
    private val icon = ImageView(context)
    private val text = TextView(context)

    init {
        orientation = VERTICAL
        // Eight density-independent pixels converted to screen pixels and truncated: density 2.0
        // gives 16 px, and density 2.75 gives 22 px.
        val padding = (8 * resources.displayMetrics.density).toInt()

        separator.setBackgroundColor(ContextCompat.getColor(context, R.color.ixsafen_separator))
        // The separator is one dp tall, truncated to whole pixels but at least 1 px: density 2.75
        // gives 2 px, and density 0.75, which truncates to 0, still gives 1 px.
        addView(separator, LayoutParams(LayoutParams.MATCH_PARENT, resources.displayMetrics.density.toInt().coerceAtLeast(1)))

        val row = LinearLayout(context)
        row.orientation = HORIZONTAL
        row.gravity = Gravity.CENTER_VERTICAL
        row.setPadding(0, padding, 0, padding)
        number.setPadding(0, 0, padding, 0)
        icon.setPadding(0, 0, padding, 0)
        // The icon starts hidden, so a step shows its number until setIcon is called.
        icon.visibility = View.GONE
        row.addView(number)
        row.addView(icon)
        row.addView(text)
        addView(row)
    }

    /**
     * Sets only the two texts; if setIcon ran before, the number stays hidden.
     */
    fun setStepInfo(stepNumber: Int, stepText: String) {
        number.text = stepNumber.toString()
        text.text = stepText
    }

    fun hideSeparator(hide: Boolean) {
        separator.visibility = if (hide) View.GONE else View.VISIBLE
    }

    /**
     * Shows the icon in the number's place; nothing in this class makes the number visible again.
     */
    fun setIcon(@DrawableRes iconRes: Int) {
        icon.setImageResource(iconRes)
        icon.visibility = View.VISIBLE
        number.visibility = View.GONE
    }
}
