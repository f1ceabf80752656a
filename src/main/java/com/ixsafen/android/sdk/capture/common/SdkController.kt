package com.ixsafen.android.sdk.capture.common

import com.ixsafen.android.sdk.capture.UserEventHandler

/**
 * Holds the capture flow's component and the handler its user events go to.
 */
internal class SdkController private constructor() {

    /**
     * Created lazily on first request. There is one per process, since the controller is a single
     * shared instance.
     */
    private val component: SdkComponent by lazy { DaggerSdkComponent.create() }

    var userEventHandler: UserEventHandler? = null

    fun getSdkComponent(): SdkComponent = component

    companion object {
        private val instance = SdkController()

        @JvmStatic
        fun getInstance(): SdkController = instance
    }
}
