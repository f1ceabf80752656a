/*
 * Supplies a VolumeManager by passing an Android AudioManager to SdkModule.provideVolumeManager.
 * The factory stores the module and the provider and keeps no VolumeManager between get() calls.
 */
package com.ixsafen.android.sdk.capture.common.di;

import android.media.AudioManager;

import com.ixsafen.android.sdk.capture.audio.VolumeManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SdkModule_ProvideVolumeManagerFactory implements Factory<VolumeManager> {
  private final SdkModule module;

  /**
   * Where the AudioManager comes from is left to the graph. This factory only calls get() on it.
   */
  private final Provider<AudioManager> audioManagerProvider;

  public SdkModule_ProvideVolumeManagerFactory(SdkModule module,
      Provider<AudioManager> audioManagerProvider) {
    this.module = module;
    this.audioManagerProvider = audioManagerProvider;
  }

  @Override
  public VolumeManager get() {
    // AudioManager is resolved on every call. The VolumeManager that comes back goes through checkNotNull
    // with the no-null message.
    return Preconditions.checkNotNull(
        module.provideVolumeManager(audioManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Builds the factory without touching the AudioManager.
   */
  public static Factory<VolumeManager> create(SdkModule module,
      Provider<AudioManager> audioManagerProvider) {
    return new SdkModule_ProvideVolumeManagerFactory(module, audioManagerProvider);
  }
}
