/*
 * React Native view event for one view id, carrying an event name and payload chosen by the
 * caller; a null payload is sent as a new empty map.
 */
package com.selviren.mobile.sdk.reactnative.payments;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import mdi.sdk.ViewEvent;

public class KlarnaPaymentEvent extends ViewEvent {
    private final String eventName;
    private final WritableMap payload;

    public KlarnaPaymentEvent(int viewId, String eventName, WritableMap payload) {
        super(viewId);
        this.eventName = eventName;
        this.payload = payload;
    }

    @Override
    protected WritableMap getEventData() {
        return payload != null ? payload : Arguments.createMap();
    }

    @Override
    public String getEventName() {
        return this.eventName;
    }
}
