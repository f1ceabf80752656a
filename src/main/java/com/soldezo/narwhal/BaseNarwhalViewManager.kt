/*
 * Shared base for view managers that export bubbling events: subclasses list event names, and each
 * name is registered as a bubbled JS prop of the same name.
 */
package com.soldezo.narwhal

import android.view.View
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.SimpleViewManager

abstract class BaseNarwhalViewManager<V : View> : SimpleViewManager<V>() {
    abstract val eventNames: Set<String>

    private fun _eventMapValue(bubbledEventName: String) = MapBuilder.of(
        "phasedRegistrationNames", MapBuilder.of("bubbled", bubbledEventName)
    )

    /**
     * For example, "onClose" maps to {phasedRegistrationNames: {bubbled: "onClose"}}.
     */
    override fun getExportedCustomBubblingEventTypeConstants(): MutableMap<String, Any> {
        val builder = MapBuilder.builder<String, Any>()

        eventNames.forEach { eventName ->
            builder.put(eventName, _eventMapValue(eventName))
        }

        return builder.build()
    }
}
