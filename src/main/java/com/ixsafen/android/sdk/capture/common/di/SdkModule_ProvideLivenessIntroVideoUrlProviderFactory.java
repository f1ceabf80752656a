/*
 * Supplies a LivenessIntroVideoUrlProvider by calling
 * SdkModule.provideLivenessIntroVideoUrlProvider, which takes no inputs, so the factory holds only
 * the module.
 */
package com.ixsafen.android.sdk.capture.common.di;

import com.ixsafen.android.sdk.capture.ui.camera.liveness.intro.LivenessIntroVideoUrlProvider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SdkModule_ProvideLivenessIntroVideoUrlProviderFactory implements Factory<LivenessIntroVideoUrlProvider> {
  private final SdkModule module;

  public SdkModule_ProvideLivenessIntroVideoUrlProviderFactory(SdkModule module) {
    this.module = module;
  }

  @Override
  public LivenessIntroVideoUrlProvider get() {
    // Every get() reaches the module method again. The result goes through checkNotNull with the no-null
    // message.
    return Preconditions.checkNotNull(
        module.provideLivenessIntroVideoUrlProvider(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static counterpart of the constructor. It does not call the module, so no URL provider is
   * built until get() runs.
   */
  public static Factory<LivenessIntroVideoUrlProvider> create(SdkModule module) {
    return new SdkModule_ProvideLivenessIntroVideoUrlProviderFactory(module);
  }
}
