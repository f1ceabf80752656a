package com.selviren.mobile.sdk.core.natives.browser.customtabs.manager

import android.content.Context
import android.net.Uri
import com.selviren.mobile.sdk.core.natives.browser.customtabs.CustomTabsLaunchMode
import com.selviren.mobile.sdk.core.natives.browser.customtabs.launcher.CustomTabsLauncher
import com.selviren.mobile.sdk.core.natives.browser.customtabs.launcher.DirectIntentCustomTabsLauncher
import com.selviren.mobile.sdk.core.natives.browser.customtabs.launcher.ServiceConnectionCustomTabsLauncher
import com.selviren.mobile.sdk.core.natives.browser.customtabs.service.CustomTabsServiceManager

internal class CustomTabsManager {

    var launchMode = CustomTabsLaunchMode.SERVICE_CONNECTION
        private set

    fun disconnect() {
        customTabsServiceManager.disconnect()
    }

    /**
     * Prepares a Custom Tabs launcher for the [uri]
     *
     *  @param context used to bind the Custom Tabs service
     *  @param uri The [Uri] for the page to be loaded when the Custom Tabs view opens
     *  @param completion Completion handler receiving the prepared launcher
     *
     *  @see CustomTabsLauncher
     */
    fun launch(context: Context, uri: Uri, completion: (CustomTabsLauncher) -> Unit) {
        // The mode only ever moves from SERVICE_CONNECTION to DIRECT_INTENT, so after one failed
        // bind every later call goes straight to a direct intent.
        when (launchMode) {
            CustomTabsLaunchMode.SERVICE_CONNECTION -> {
                prepareServiceConnection(context, uri, completion)
            }

            CustomTabsLaunchMode.DIRECT_INTENT -> {
                launchDirectIntent(context, uri, completion)
            }

            else -> Unit
        }
    }

    private fun prepareServiceConnection(
        context: Context,
        uri: Uri,
        completion: (CustomTabsLauncher) -> Unit
    ) {
        // The service manager is a single shared instance, so a new prepare first tears down any
        // earlier binding; prepare refuses to run while a binding is still set.
        customTabsServiceManager.run {
            disconnect()
            prepare(context, uri) { success ->
                val intent = intent
                // Success alone is not enough: the intent is null if no session could be made,
                // which also forces the fallback.
                if (success && intent != null) {
                    completion(ServiceConnectionCustomTabsLauncher(this, intent))
                } else {
                    // Fall back to a direct intent when the service connection can't be used
                    disconnect()
                    // Remembered for later calls so the service is not tried again after it
                    // failed.
                    launchMode = CustomTabsLaunchMode.DIRECT_INTENT
                    launchDirectIntent(context, uri, completion)
                }
            }
        }
    }

    private fun launchDirectIntent(
        context: Context,
        uri: Uri,
        completion: (CustomTabsLauncher) -> Unit
    ) {
        val launcher = DirectIntentCustomTabsLauncher(uri)
        completion(launcher)
    }

    companion object {

        /**
         * One manager for every CustomTabsManager, so disconnecting from any of them unbinds the
         * shared connection.
         */
        internal val customTabsServiceManager by lazy {
            CustomTabsServiceManager()
        }
    }
}
