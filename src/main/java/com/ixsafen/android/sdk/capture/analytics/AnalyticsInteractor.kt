package com.ixsafen.android.sdk.capture.analytics

import com.ixsafen.android.sdk.capture.common.SdkController
import com.ixsafen.segment.analytics.Properties
import javax.inject.Inject

/**
 * Reports the screens the user reaches to the user event handler set on [SdkController], if any.
 */
internal class AnalyticsInteractor @Inject constructor() {

    fun trackScreen(screen: String) {
        // With no handler set, the event is dropped. Each call sends a fresh, empty Properties.
        SdkController.getInstance().userEventHandler?.handleEvent(screen, Properties())
    }
}
