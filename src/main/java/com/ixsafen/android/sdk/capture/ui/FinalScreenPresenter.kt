/*
 * Reports the FINAL_SCREEN screen name to the user event handler, if set, through
 * AnalyticsInteractor.
 */
package com.ixsafen.android.sdk.capture.ui

import com.ixsafen.android.sdk.capture.analytics.AnalyticsInteractor
import javax.inject.Inject

internal class FinalScreenPresenter @Inject constructor(private val analyticsInteractor: AnalyticsInteractor) {

    fun trackFinalScreen() = analyticsInteractor.trackScreen("FINAL_SCREEN")
}
