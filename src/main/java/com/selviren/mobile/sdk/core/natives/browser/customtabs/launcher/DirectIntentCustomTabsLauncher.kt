/*
 * Opens a Custom Tab for one uri without a service connection; the intent is built once on
 * construction and reused by each launch call.
 */
package com.selviren.mobile.sdk.core.natives.browser.customtabs.launcher

import android.app.Activity
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import com.selviren.mobile.sdk.core.natives.browser.customtabs.CustomTabsLaunchMode
import com.selviren.mobile.sdk.core.natives.browser.customtabs.CustomTabsState
import com.selviren.mobile.sdk.core.util.platform.CustomTabsUtil

internal class DirectIntentCustomTabsLauncher(val uri: Uri) : CustomTabsLauncher {

    override val launchMode = CustomTabsLaunchMode.DIRECT_INTENT
    override var state = CustomTabsState.PREPARED
        private set
    override val intent: CustomTabsIntent = CustomTabsUtil.createCustomTabsIntent(uri)

    override fun launch(activity: Activity) {
        intent.launchUrl(activity, uri)
        // Set only after launchUrl returns, so a throwing launch leaves the state at PREPARED.
        state = CustomTabsState.LAUNCHED
    }
}
