package shared.common.core.events.app

import com.soldezo.datatypes.Corridor

/** Events about the home-screen forex widget. */
object ForexWidgetEvents {
    /** The app was opened from the widget for [corridor]; [scheme] is the app's link scheme. */
    data class Opened(val corridor: Corridor, val scheme: String)
}
