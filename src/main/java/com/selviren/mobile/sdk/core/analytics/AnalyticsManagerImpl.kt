/*
 * Sends analytics events through a logger picked once from the parent component, adding a session
 * id and integration details to each event first. The two public constructors fill either the
 * parent component or the session id, never both. The parent is held through a weak-reference
 * delegate, so it can read as null later. Failures while enriching or logging are caught and
 * logged with the event name instead of being thrown.
 */
package com.selviren.mobile.sdk.core.analytics

import com.selviren.mobile.sdk.core.analytics.model.AnalyticsEvent
import com.selviren.mobile.sdk.core.di.SdkComponent
import com.selviren.mobile.sdk.core.log.logError
import com.selviren.mobile.sdk.core.util.WeakReferenceDelegate

internal class AnalyticsManagerImpl private constructor(
    parentComponent: SdkComponent?,
    private val ownSessionId: String?
) : AnalyticsManager {

    constructor(parentComponent: SdkComponent?) : this(parentComponent, null)

    constructor(sessionId: String?) : this(null, sessionId)

    override var parentComponent: SdkComponent? by WeakReferenceDelegate(parentComponent)

    override val sessionId: String?
        get() {
            // Without a parent component, the session id given at construction takes precedence
            if (parentComponent == null) {
                // Example: built with a session id and no parent, that id is returned here; if it
                // is null, the integration controller's id is used.
                ownSessionId?.let { return it }
            }

            return integrationController?.getIdentifiers()?.getSessionId()
        }

    /**
     * Built from the constructor argument, so assigning a new parentComponent later does not
     * replace this logger.
     */
    private var analyticsLogger: AnalyticLogger = AnalyticLogger.fromParent(parentComponent)

    /**
     * Catching Throwable keeps any failure in enrichEvent or the logger from reaching the caller.
     */
    override fun logEvent(builder: AnalyticsEvent.Builder) {
        try {
            analyticsLogger.log(enrichEvent(builder))
        } catch (error: Throwable) {
            logError("Failed to log event: ${builder.getEventName()} - ${error.message}")
        }
    }

    private fun enrichEvent(builder: AnalyticsEvent.Builder): AnalyticsEvent.Builder {
        return builder
            .withSessionId(sessionId)
            .withIntegration(integrationController?.getIntegration(), apiFeaturesManager?.getApiFeatures())
    }
}
