/*
 * Defines a launcher exposing its launch mode, Custom Tabs intent and current state, which opens
 * the tab when launch gets an activity.
 */
package com.selviren.mobile.sdk.core.natives.browser.customtabs.launcher

import android.app.Activity
import androidx.browser.customtabs.CustomTabsIntent
import com.selviren.mobile.sdk.core.natives.browser.customtabs.CustomTabsLaunchMode
import com.selviren.mobile.sdk.core.natives.browser.customtabs.CustomTabsState

internal interface CustomTabsLauncher {

    val launchMode: CustomTabsLaunchMode
    val intent: CustomTabsIntent
    val state: CustomTabsState

    fun launch(activity: Activity)
}
