/*
 * Adapts a service manager to the launcher interface: launch and state are forwarded to the
 * manager, which opens its own stored intent, while the intent passed in is only held for callers.
 */
package com.selviren.mobile.sdk.core.natives.browser.customtabs.launcher

import android.app.Activity
import androidx.browser.customtabs.CustomTabsIntent
import com.selviren.mobile.sdk.core.natives.browser.customtabs.CustomTabsLaunchMode
import com.selviren.mobile.sdk.core.natives.browser.customtabs.CustomTabsState
import com.selviren.mobile.sdk.core.natives.browser.customtabs.service.CustomTabsServiceManager

internal class ServiceConnectionCustomTabsLauncher(
    val serviceManager: CustomTabsServiceManager,
    override val intent: CustomTabsIntent
) : CustomTabsLauncher {

    override fun launch(activity: Activity) {
        serviceManager.launch(activity)
    }

    /**
     * Read from the manager on each access.
     */
    override val state: CustomTabsState
        get() = serviceManager.state

    override val launchMode = CustomTabsLaunchMode.SERVICE_CONNECTION
}
