package com.soldezo.narwhal

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.facebook.react.bridge.Arguments
import com.facebook.react.modules.core.DeviceEventManagerModule
import shared.common.core.bridge.modules.BridgeModules

/**
 * Connects the app to the Narwhal (React Native) screens: it makes the host fragment, hands it
 * the [modules], and forwards deep links and activity results to the one that is showing.
 */
class NarwhalBridge<M : BridgeModules>(val modules: M) {
    /**
     * Set by NarwhalFragment when it attaches. It is cleared on detach only while it still points
     * at that fragment. While it is null, deep links and activity results are dropped, not queued.
     */
    internal var fragment: NarwhalFragment? = null

    /** The host fragment of the main component, given the sign-in email and the logging ids. */
    fun createFragment(email: String?, sessionId: String, deviceId: String): NarwhalFragment {
        // These keys are what the main component receives as launch options. The email may be null
        // and is then put as null.
        val launchOptions = Bundle()
        launchOptions.putString("email", email)
        launchOptions.putString("sessionId", sessionId)
        launchOptions.putString("deviceId", deviceId)
        return NarwhalFragment.create(MAIN_COMPONENT, launchOptions)
    }

    /** Hands the intent's link to JS as React Native's Linking "url" event. */
    fun handleDeepLink(intent: Intent) {
        // With no attached fragment, or no React context yet, the link is dropped.
        val context = fragment?.reactContext ?: return
        val uri = intent.data ?: return
        val event = Arguments.createMap()
        event.putString("url", uri.toString())
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java).emit("url", event)
    }

    /**
     * Results reach only the attached fragment; with none they are lost.
     */
    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        fragment?.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        const val MAIN_COMPONENT = "Narwhal"
    }
}
