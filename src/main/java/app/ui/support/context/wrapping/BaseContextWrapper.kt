package app.ui.support.context.wrapping

import android.content.Context
import android.content.ContextWrapper

/**
 * Wraps the base context of the app's activities.
 */
object BaseContextWrapper {
    @JvmStatic
    fun wrap(base: Context): Context = ContextWrapper(base)
}
