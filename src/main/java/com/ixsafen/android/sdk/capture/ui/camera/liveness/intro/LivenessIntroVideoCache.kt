/*
 * Keeps one liveness intro video in the app's internal files directory under a fixed name. Each
 * call wraps its result in an Observable: get emits the file only if it exists and otherwise
 * completes without items, and delete emits true when there was nothing to remove. put writes a
 * downloaded response body to the same file, so it replaces whatever get would have returned.
 */
package com.ixsafen.android.sdk.capture.ui.camera.liveness.intro

import android.content.Context
import com.ixsafen.android.sdk.capture.utils.saveFile
import io.reactivex.Observable
import java.io.File
import java.io.IOException
import okhttp3.ResponseBody

internal open class LivenessIntroVideoCache(private val context: Context) {

    private val cachedVideoFile: File by lazy {
        File(context.filesDir, "IXSAFEN_LIVENESS_INTRO.mp4")
    }

    /**
     * The existence check and deletion run when delete is called, not when the result is
     * subscribed to.
     */
    open fun delete(): Observable<Boolean> =
            Observable.just(when {
                cachedVideoFile.exists() -> cachedVideoFile.delete()
                else -> true
            })

    open fun get(): Observable<File> =
            when {
                cachedVideoFile.exists() -> Observable.just(cachedVideoFile)
                else -> Observable.empty()
            }

    @Throws(IOException::class)
    open fun put(responseBody: ResponseBody): Observable<File> =
            responseBody.saveFile(cachedVideoFile)
}
