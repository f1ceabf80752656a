package com.soldezo.orca.ui.views

import android.graphics.Canvas
import android.graphics.Paint
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ReplacementSpan

/** An icon inside a text: its characters and the spans that draw them, made each time it is appended. */
class Icon(val text: String, val spans: () -> List<Any>)

/** Appends the icon's characters with its spans over them. */
fun SpannableStringBuilder.appendIcon(icon: Icon): SpannableStringBuilder {
    val start = length
    append(icon.text)
    /**
     * EXCLUSIVE_EXCLUSIVE keeps text appended later from taking on the icon's spans. Spans are
     * made fresh each time because a span object set again on a Spannable is moved, not copied.
     */
    icon.spans().forEach { setSpan(it, start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
    return this
}

/** Appends a blank of the given width in pixels (nothing for 0). */
fun SpannableStringBuilder.appendIconSpace(width: Int): SpannableStringBuilder {
    // A width of 0 or less appends nothing.
    if (width <= 0) return this
    val start = length
    // A placeholder character; SpaceSpan sets its width.
    append(" ")
    setSpan(SpaceSpan(width), start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return this
}

private class SpaceSpan(private val width: Int) : ReplacementSpan() {
    /**
     * The font metrics are left unchanged, so the line height follows the surrounding text.
     */
    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int = width

    /**
     * Draws nothing; the span only takes up width.
     */
    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {}
}
