/*
 * Process-wide registry of analytics listeners. emit passes an event's type and properties to each
 * listener currently added, on the caller's thread.
 */
package com.salesforce.android.service.common.analytics;

import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

/** Analytics events of the service SDKs, handed to every listener added. */
public final class ServiceAnalytics {
    /**
     * Copy-on-write, so listeners can be added or removed, even from inside a callback, while emit
     * iterates over a snapshot. Because it is a set, adding one listener twice registers it once.
     */
    private static final CopyOnWriteArraySet<ServiceAnalyticsListener> sListeners = new CopyOnWriteArraySet<>();

    private ServiceAnalytics() {
    }

    public static void addListener(ServiceAnalyticsListener listener) {
        sListeners.add(listener);
    }

    public static void removeListener(ServiceAnalyticsListener listener) {
        sListeners.remove(listener);
    }

    public static void emit(String type, Map<String, Object> properties) {
        for (ServiceAnalyticsListener listener : sListeners) {
            listener.onServiceAnalyticsEvent(type, properties);
        }
    }
}
