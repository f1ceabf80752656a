/*
 * Captures the calling activity's component and the launching intent's action and categories for
 * an analytics event, then flattens them into a string map. fromActivity reads these from a live
 * Activity and hands them to create, which only calls the constructor. Every field may be null,
 * and toMap leaves out the key for a null field instead of storing a null value.
 */
package com.selviren.mobile.sdk.core.analytics.model.payload

import android.app.Activity

/**
 * A payload for analytics events, containing information about an activity's caller and intent.
 */
internal data class ActivityPayload(
    private val activityName: String?,
    private val packageName: String?,
    private val action: String?,
    private val categories: Collection<String>?
) : AnalyticsPayload {

    companion object {
        /**
         * Creates an [ActivityPayload] from the given [Activity] instance.
         */
        fun fromActivity(activity: Activity): ActivityPayload {
            // On Android, callingActivity is null unless the activity was started for a result, so
            // activityName and packageName are often null.
            return ActivityPayload.create(
                activityName = activity.callingActivity?.shortClassName,
                packageName = activity.callingActivity?.packageName,
                action = activity.intent.action,
                categories = activity.intent.categories
            )
        }

        /**
         * Creates a new [ActivityPayload] instance.
         */
        fun create(
            activityName: String?,
            packageName: String?,
            action: String?,
            categories: Collection<String>?
        ): ActivityPayload {
            return ActivityPayload(
                activityName = activityName,
                packageName = packageName,
                action = action,
                categories = categories
            )
        }
    }

    override fun toMap(): Map<String, String> {
        // LinkedHashMap keeps the keys in the order they are put.
        return LinkedHashMap<String, String>().apply {
            activityName?.let { put("activityName", it) }
            packageName?.let { put("packageName", it) }
            action?.let { put("action", it) }
            // Example: categories {"a", "b"} become "a,b"; an empty collection still adds the key
            // with an empty string.
            categories?.let { put("categories", it.joinToString(",")) }
        }
    }

    override val payloadType: String = "activity"
}
