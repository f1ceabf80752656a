package com.beldalio.cardverify.ui.local.result

import androidx.annotation.Keep

/**
 * Callback for the end of a completion loop, whether or not a valid card was found. Kept so
 * shrinking never renames it.
 */
@Keep
interface CompletionLoopListener {

    /**
     * Called when the user is done scanning, whether they were successful or not. The [result]
     * contains all the data scanned during the loop for further processing.
     */
    suspend fun onCompletionLoopDone(result: CompletionLoopResult)
}
