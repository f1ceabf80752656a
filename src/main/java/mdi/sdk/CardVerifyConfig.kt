package mdi.sdk

import kotlinx.serialization.json.Json

/** Settings of the card verify SDK. */
object CardVerifyConfig {
    /** The switch the screen sets before each intent is built. */
    @Volatile
    @JvmStatic
    var a = false
        private set

    /** The JSON format of the SDK's payloads. */
    @JvmStatic
    val json = Json { encodeDefaults = true }

    /**
     * The setter of [a] is private, so callers outside this object change it only through here.
     */
    @JvmStatic
    fun m(value: Boolean) {
        a = value
    }
}
