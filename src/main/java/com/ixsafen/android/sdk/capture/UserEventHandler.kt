package com.ixsafen.android.sdk.capture

import com.ixsafen.segment.analytics.Properties

/**
 * Defines handler which processes user events.
 */
abstract class UserEventHandler {
    /**
     * This method is called every time an event is fired.
     *
     * @param eventName       name of the event
     * @param eventProperties properties of the event
     */
    abstract fun handleEvent(eventName: String, eventProperties: Properties)
}
