package app.common.core.analytics.events

import com.soldezo.datatypes.Corridor

/** Analytics events of the home-screen widget, dispatched through the Dispatcher. */
object WidgetEvents {
    /** A widget was set up to show this corridor. */
    data class CorridorConfigured(val corridor: Corridor)
}
