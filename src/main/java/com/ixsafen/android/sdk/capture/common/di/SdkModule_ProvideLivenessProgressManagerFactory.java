package com.ixsafen.android.sdk.capture.common.di;

import com.ixsafen.android.sdk.capture.ui.camera.liveness.turn.LivenessProgressManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies LivenessProgressManager from the module with no inputs.
 */
public final class SdkModule_ProvideLivenessProgressManagerFactory implements Factory<LivenessProgressManager> {
  private final SdkModule module;

  public SdkModule_ProvideLivenessProgressManagerFactory(SdkModule module) {
    this.module = module;
  }

  @Override
  public LivenessProgressManager get() {
    // Each call reaches the module method afresh. The value is handed to checkNotNull with the no-null
    // message.
    return Preconditions.checkNotNull(module.provideLivenessProgressManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LivenessProgressManager> create(SdkModule module) {
    return new SdkModule_ProvideLivenessProgressManagerFactory(module);
  }
}
