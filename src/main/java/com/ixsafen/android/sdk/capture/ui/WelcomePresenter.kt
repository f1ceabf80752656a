package com.ixsafen.android.sdk.capture.ui

import com.ixsafen.android.sdk.capture.analytics.AnalyticsInteractor
import javax.inject.Inject

internal class WelcomePresenter @Inject constructor(private val analyticsInteractor: AnalyticsInteractor) {

    fun trackWelcome() = analyticsInteractor.trackScreen("WELCOME")
}
