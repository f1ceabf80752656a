/*
 * Holds one Custom Tabs service connection for one uri at a time. prepare stores the uri and
 * context and binds; when the service connects, the client is kept, a session with a state
 * callback is created, the intent is built and completion gets true. launch opens that intent,
 * state reads the callback, and disconnect unbinds and drops the binding so prepare can run again.
 */
package com.selviren.mobile.sdk.core.natives.browser.customtabs.service

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.net.Uri
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.browser.customtabs.CustomTabsSession
import com.selviren.mobile.sdk.core.log.logError
import com.selviren.mobile.sdk.core.natives.browser.customtabs.CustomTabsState
import com.selviren.mobile.sdk.core.natives.browser.customtabs.callback.CustomTabsStateCallback
import com.selviren.mobile.sdk.core.util.platform.CustomTabsUtil

internal class CustomTabsServiceManager {

    private var client: CustomTabsClient? = null
    private var session: CustomTabsSession? = null
    private var connection: CustomTabsServiceConnection? = null
    var serviceBinding: CustomTabsServiceBinding? = null
        private set
    private var stateCallback: CustomTabsStateCallback? = null
    var intent: CustomTabsIntent? = null
        private set

    /**
     * Marks the old callback disconnected before dropping it; afterwards state reads PREPARED.
     * connection and serviceBinding are left for unbind.
     */
    private fun clearState() {
        client = null
        session = null
        stateCallback?.markDisconnected()
        stateCallback = null
    }

    private fun createIntent(
        session: CustomTabsSession,
        uri: Uri
    ): CustomTabsIntent {
        return CustomTabsUtil.createCustomTabsIntentBuilder().run {
            setSession(session)
            build()
        }.also {
            it.intent.data = uri
        }
    }

    /**
     * Returns null and logs unless both a session, which needs a connected client, and a binding
     * exist.
     */
    private fun buildIntent(): CustomTabsIntent? {
        val session = getOrCreateSession()
        if (session == null) {
            logError("CustomTabsSession is null, cannot create intent")
            return null
        }
        val serviceBinding = serviceBinding
        if (serviceBinding == null) {
            logError("CustomTabsServiceBinding is null, cannot create intent")
            return null
        }

        return createIntent(
            session = session,
            uri = serviceBinding.uri
        ).also {
            intent = it
        }
    }

    /**
     * Reuses the cached session; otherwise creates one only with a connected client, with a fresh
     * state callback that state then reads.
     */
    private fun getOrCreateSession(): CustomTabsSession? {
        session?.let {
            return it
        }
        val client = client
        if (client != null) {
            stateCallback = CustomTabsStateCallback()
            session = client.newSession(stateCallback)
        } else {
            session = null
        }
        return session
    }

    /**
     * Reports false at once when a client is already connected, no Custom Tabs provider is found
     * or binding fails; true only arrives from the connection callback.
     */
    fun bind(
        context: Context,
        completion: (Boolean) -> Unit
    ) {
        if (client != null) return completion(false)
        val connection = object : CustomTabsServiceConnection() {
            override fun onBindingDied(name: ComponentName?) {
                super.onBindingDied(name)
            }

            override fun onCustomTabsServiceConnected(name: ComponentName, client: CustomTabsClient) {
                this@CustomTabsServiceManager.client = client
                // completion gets true whether or not buildIntent produced an intent, so callers
                // check intent themselves.
                buildIntent()
                completion(true)
            }

            override fun onNullBinding(name: ComponentName?) {
                super.onNullBinding(name)
            }

            // Clears the session, so state falls back to PREPARED; the binding stays, so that
            // disconnect can still unbind with its context.
            override fun onServiceDisconnected(name: ComponentName) {
                clearState()
            }
        }
        val packageName = CustomTabsClient.getPackageName(context, null)
        if (packageName == null) {
            logError("No CustomTabsService found")
            completion(false)
            return
        }
        // connection is kept only when binding succeeds, so a failed bind leaves nothing for
        // unbind to release.
        this.connection = if (CustomTabsClient.bindCustomTabsService(
                context,
                packageName,
                connection
            )
        ) {
            connection
        } else {
            completion(false)
            null
        }
    }

    /**
     * Unbinds with the context kept in serviceBinding; without it unbindService is skipped, but
     * state and binding are still cleared.
     */
    fun disconnect() {
        unbind(serviceBinding?.context)
    }

    private fun unbind(context: Context?) {
        connection?.let { connection ->
            context?.unbindService(connection)
        }
        clearState()
        serviceBinding = null
    }

    val state: CustomTabsState
        get() = stateCallback?.state ?: CustomTabsState.PREPARED

    /**
     * Logs and returns without a binding uri or a built intent; the callback is marked launched
     * before launchUrl runs.
     */
    fun launch(activity: Activity) {
        val uri = serviceBinding?.uri
        if (uri == null) {
            logError("Uri is null, cannot show")
            return
        }
        intent?.also { intent ->
            stateCallback?.markLaunched()
            intent.launchUrl(activity, uri)
        } ?: logError("CustomTabsIntent is null, cannot show")
    }

    /**
     * Refuses with false while a binding exists, so disconnect must come first; the binding is set
     * before bind because the connection callback builds the intent from it.
     */
    fun prepare(
        context: Context,
        uri: Uri,
        completion: (Boolean) -> Unit
    ) {
        serviceBinding?.let {
            logError("CustomTabsServiceBinding is already set, cannot prepare")
            completion(false)
            return
        }
        serviceBinding = CustomTabsServiceBinding(context, uri)
        bind(context, completion = completion)
    }
}
