package mdi.sdk

/**
 * Told when a frame-processing loop fails. Each method returns true when the failure is handled
 * and the loop should stop, false to go on with the next frame.
 */
interface AnalyzerLoopErrorListener {

    /** An analyzer failed on a frame. */
    fun onAnalyzerFailure(t: Throwable): Boolean

    /** Handing a frame's result on failed. */
    fun onResultFailure(t: Throwable): Boolean
}
