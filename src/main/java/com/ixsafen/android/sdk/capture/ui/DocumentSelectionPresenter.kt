/*
 * Reports the DOCUMENT_SELECTION screen name to the user event handler, if one is set, through
 * AnalyticsInteractor.
 */
package com.ixsafen.android.sdk.capture.ui

import com.ixsafen.android.sdk.capture.analytics.AnalyticsInteractor
import javax.inject.Inject

internal class DocumentSelectionPresenter @Inject constructor(private val analyticsInteractor: AnalyticsInteractor) {

    fun trackDocumentSelection() = analyticsInteractor.trackScreen("DOCUMENT_SELECTION")
}
