package mdi.sdk

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat

/** View helpers of the card verify screen. */
object ViewUtils {

    /**
     * Goes through ContextCompat so the call works on every API level.
     */
    @JvmStatic
    fun getColor(context: Context, @ColorRes color: Int): Int = ContextCompat.getColor(context, color)

    /** Sets the text size from a dimension resource. */
    @JvmStatic
    fun setTextSize(view: TextView, @DimenRes size: Int) {
        // getDimension already gives pixels, so the size is set as PX and not scaled a second
        // time.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.resources.getDimension(size))
    }

    /** Hides the view. */
    @JvmStatic
    fun hide(view: View) {
        // GONE also frees the view's space in the layout, unlike INVISIBLE.
        view.visibility = View.GONE
    }

    /** Shows the view. */
    @JvmStatic
    fun show(view: View) {
        view.visibility = View.VISIBLE
    }
}
