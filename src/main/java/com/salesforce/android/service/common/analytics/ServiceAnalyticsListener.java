/*
 * Callback through which ServiceAnalytics delivers each emitted event to a registered receiver.
 */
package com.salesforce.android.service.common.analytics;

import java.util.Map;

public interface ServiceAnalyticsListener {
    void onServiceAnalyticsEvent(String type, Map<String, Object> properties);
}
