// Stand-in for the device camera: hands out frames of what the caller holds in front of it.
package mdi.sdk

import android.content.Context
import android.graphics.Color
import android.view.View

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class CameraAdapter(context: Context) {

    companion object {
        /** The lines printed on the card held in front of the lens; empty when nothing is in view. */
        @JvmStatic
        @Volatile
        var scene: List<String> = emptyList()

        /** When set, opening the camera fails with it, as on a device whose camera can't be opened. */
        @JvmStatic
        @Volatile
        var openFailure: Throwable? = null

        private const val FRAME_INTERVAL_MILLIS = 50L
    }

    /** The preview the screen shows. */
    val previewView: View = View(context).apply { setBackgroundColor(Color.DKGRAY) }

    @Volatile
    private var open = false

    /** Opens the camera; its frames come one by one until [close]. */
    fun open(): Flow<CameraFrame> {
        openFailure?.let { throw it }
        open = true
        return flow {
            while (open) {
                emit(CameraFrame(scene))
                delay(FRAME_INTERVAL_MILLIS)
            }
        }
    }

    fun close() {
        open = false
    }
}

/** One camera frame: the lines printed on what is in view. */
data class CameraFrame(val printedText: List<String>)
