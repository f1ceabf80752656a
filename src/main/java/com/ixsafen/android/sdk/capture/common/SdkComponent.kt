/*
 * Declares the Dagger component that SdkController creates once, lazily, through the generated
 * DaggerSdkComponent; each inject overload fills the injected members of one screen type, and
 * Dagger builds their presenters from @Inject constructors.
 */
package com.ixsafen.android.sdk.capture.common

import com.ixsafen.android.sdk.capture.ui.DocumentSelectionFragment
import com.ixsafen.android.sdk.capture.ui.FaceIntroFragment
import com.ixsafen.android.sdk.capture.ui.FinalScreenFragment
import com.ixsafen.android.sdk.capture.ui.WelcomeFragment
import dagger.Component

/**
 * Injects the capture screens' presenters.
 */
@Component
internal interface SdkComponent {
    fun inject(fragment: WelcomeFragment)
    fun inject(fragment: DocumentSelectionFragment)
    fun inject(fragment: FaceIntroFragment)
    fun inject(fragment: FinalScreenFragment)
}
