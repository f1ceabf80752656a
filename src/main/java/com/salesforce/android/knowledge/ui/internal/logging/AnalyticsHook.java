/*
 * Relays ServiceAnalytics events to a single listener after converting them into log events. start
 * adds this object as a ServiceAnalytics listener and stop removes it. Each incoming event type is
 * looked up in a map of Translations filled through register, and a non-null result is passed on.
 * Events arrive dropped when no listener is set, no translation is registered for the type, or the
 * translation returns null.
 */
package com.salesforce.android.knowledge.ui.internal.logging;

import com.salesforce.android.service.common.analytics.ServiceAnalytics;
import com.salesforce.android.service.common.analytics.ServiceAnalyticsListener;
import com.salesforce.android.service.common.liveagentlogging.event.BaseEvent;

import java.util.HashMap;
import java.util.Map;

class AnalyticsHook implements ServiceAnalyticsListener {
    private final Map<String, Translation> mTranslatorMap;
    /* pp */ Listener mListener;

    AnalyticsHook() {
        mTranslatorMap = new HashMap<>();
    }

    @Override
    public void onServiceAnalyticsEvent(String type, Map<String, Object> properties) {
        if (mListener == null) {
            // No one to tell
            return;
        }

        final Translation translator = mTranslatorMap.get(type);
        if (translator != null) {
            final BaseEvent event = translator.translate(type, properties);
            if (event != null) {
                mListener.onAnalyticsLog(event);
            }
        }
    }

    /* pp */ void register(String type, Translation translation) {
        // A second registration for the same type replaces the first.
        mTranslatorMap.put(type, translation);
    }

    /* pp */ void setListener(Listener listener) {
        mListener = listener;
    }

    /* pp */ void start() {
        ServiceAnalytics.addListener(this);
    }

    /* pp */ void stop() {
        ServiceAnalytics.removeListener(this);
    }

    interface Listener {
        void onAnalyticsLog(BaseEvent event);
    }

    interface Translation {
        BaseEvent translate(String type, Map<String, Object> properties);
    }
}
