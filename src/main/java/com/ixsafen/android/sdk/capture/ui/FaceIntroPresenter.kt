/*
 * Reports the FACE_INTRO screen name to the user event handler, if set, through
 * AnalyticsInteractor.
 */
package com.ixsafen.android.sdk.capture.ui

import com.ixsafen.android.sdk.capture.analytics.AnalyticsInteractor
import javax.inject.Inject

internal class FaceIntroPresenter @Inject constructor(private val analyticsInteractor: AnalyticsInteractor) {

    fun trackFaceIntro() = analyticsInteractor.trackScreen("FACE_INTRO")
}
