package com.soldezo.reactnative.uel

import android.content.Context
import org.json.JSONObject
import java.io.File

/**
 * The user event log: each recorded event is appended as one JSON line to a file in the app's
 * files folder, so events queued from JS are kept across restarts.
 */
class UelLogger(val file: File) {
    constructor(context: Context) : this(File(context.filesDir, "uel_events.jsonl"))

    @Synchronized
    fun record(event: JSONObject) {
        // Synchronized so concurrent records on this instance cannot interleave. toString()
        // escapes newlines, so each event stays on one line.
        file.appendText(event.toString() + "\n")
    }
}
