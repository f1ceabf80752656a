/*
 * Extension checks on an Activity for how many app tasks exist and which activity, if any, started
 * it.
 */
package com.selviren.mobile.sdk.core.util.platform

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import com.selviren.mobile.sdk.core.log.logError
import com.selviren.mobile.sdk.core.util.DeviceInfoHelper

/**
 * Any failure logs its message, when there is one, and counts as a single task (false).
 */
internal fun Activity.hasMultipleAppTasks(): Boolean = runCatching {
    val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    activityManager.appTasks.size > 1
}.onFailure { throwable ->
    throwable.message?.let {
        logError(it)
    }
}.getOrDefault(false)

internal fun Activity.hasCallingActivity(): Boolean {
    return callingActivity != null
}

/**
 * Returns true when no calling activity or package is known. Otherwise it compares against the
 * package from DeviceInfoHelper.
 */
internal fun Activity.isCallingFromOwnPackage(): Boolean =
    callingActivity?.packageName?.let { callingPackage ->
        callingPackage == DeviceInfoHelper.getApplicationPackageName()

    } ?: true
