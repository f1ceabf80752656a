/*
 * Records events sent from JavaScript by converting each bridged map into a JSONObject and handing
 * it to the injected logger.
 */
package com.soldezo.reactnative.uel

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import org.json.JSONObject
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class UelModule(reactContext: ReactApplicationContext, val logger: UelLogger) :
    ReactContextBaseJavaModule(reactContext) {
    companion object {
        private val LOG: Logger = LoggerFactory.getLogger(UelModule::class.java)

        const val MODULE_NAME = "SoldezoUel"
    }

    @ReactMethod
    fun queueEvent(rawEvent: ReadableMap) {
        // The isDebugEnabled check means the string form of the whole map is only built when debug
        // logging is on.
        if (LOG.isDebugEnabled) LOG.debug("SoldezoUel.queueEvent invoked for rawEvent=$rawEvent")

        // toHashMap turns the bridge map into plain Java maps and lists, which the JSONObject map
        // constructor wraps as JSON before it is recorded.
        logger.record(JSONObject(rawEvent.toHashMap()))
    }

    override fun getName(): String {
        return MODULE_NAME
    }
}
