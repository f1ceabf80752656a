package mdi.sdk

import kotlinx.serialization.json.Json

/** Settings of the card verify SDK. */
object f01 {
    /** The switch the screen sets before each intent is built. */
    @Volatile
    @JvmStatic
    var a = false
        private set

    private val json = Json { encodeDefaults = true }

    @JvmStatic
    fun m(value: Boolean) {
        a = value
    }

    /** The JSON format of the SDK's payloads. */
    @JvmStatic
    fun f(): Json = json
}
