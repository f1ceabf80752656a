package com.soldezo.narwhal

import android.app.Activity
import androidx.core.app.ActivityCompat
import com.facebook.react.modules.core.PermissionListener

/**
 * Runtime permission requests made from JS. As in React Native's own activity, the answer is
 * handed to the listener when the activity resumes after the system dialog; the listener is
 * dropped once it reports it is done.
 */
class PermissionHelper {
    private var listener: PermissionListener? = null
    private var pendingResult: (() -> Unit)? = null

    fun requestPermissions(permissions: Array<String>, requestCode: Int, listener: PermissionListener, activity: Activity) {
        // Only one listener is kept; a later request replaces it.
        this.listener = listener
        ActivityCompat.requestPermissions(activity, permissions, requestCode)
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Stored, not run; onResume runs it. A second result before resume replaces the first.
        pendingResult = {
            if (listener?.onRequestPermissionsResult(requestCode, permissions, grantResults) == true) {
                // A listener that returns false is kept and also gets later results.
                listener = null
            }
        }
    }

    fun onResume() {
        pendingResult?.invoke()
        pendingResult = null
    }
}
