package shared.core.ui.style

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import io.github.inflationx.calligraphy3.TypefaceUtils

/** Typefaces named by the theme. */
object ThemeTypefaces {
    /** The typeface at the asset path the theme gives for this attribute; null when the theme has none. */
    @JvmStatic
    fun resolveTypeface(context: Context, attr: Int): Typeface? {
        val value = TypedValue()
        // Null when the attribute is unset or does not resolve to a string asset path.
        if (!context.theme.resolveAttribute(attr, value, true) || value.string == null) return null
        return TypefaceUtils.load(context.assets, value.string.toString())
    }
}
