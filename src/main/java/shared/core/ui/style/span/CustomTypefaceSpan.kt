package shared.core.ui.style.span

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

/** Draws and measures the spanned text in the given typeface (a null one leaves the text's own). */
class CustomTypefaceSpan(private val typeface: Typeface?) : MetricAffectingSpan() {
    override fun updateDrawState(tp: TextPaint) = apply(tp)

    /**
     * Measuring in the same typeface keeps widths matching what is drawn.
     */
    override fun updateMeasureState(textPaint: TextPaint) = apply(textPaint)

    private fun apply(paint: TextPaint) {
        // A null typeface leaves the paint's own typeface as it is.
        if (typeface != null) paint.typeface = typeface
    }
}
