package com.soldezo.narwhal

import android.net.Uri
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap

/**
 * A file the user picked: its content URI, display name, MIME type and size in bytes (-1 when
 * unknown). [value] is the form JS receives.
 */
data class PickedFile(val uri: Uri, val name: String?, val type: String?, val size: Long) {
    val value: WritableMap
        get() = Arguments.createMap().apply {
            putString("uri", uri.toString())
            putString("name", name)
            putString("type", type)
            // JS numbers are doubles: sizes are exact up to 2^53 bytes, and -1 arrives as -1.0.
            putDouble("size", size.toDouble())
        }
}
