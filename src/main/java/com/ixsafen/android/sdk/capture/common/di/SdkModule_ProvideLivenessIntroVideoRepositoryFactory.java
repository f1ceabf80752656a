/*
 * Supplies a LivenessIntroVideoRepository by resolving a URL provider, a cache and an API object
 * and passing them, in that order, to SdkModule.provideLivenessIntroVideoRepository. The
 * constructor or create only stores the providers. Each get() resolves all three again and calls
 * the module. A null from the module throws a NullPointerException with the no-null message. This
 * factory caches nothing between calls.
 */
package com.ixsafen.android.sdk.capture.common.di;

import com.ixsafen.android.sdk.capture.ui.camera.liveness.intro.LivenessIntroVideoAPI;
import com.ixsafen.android.sdk.capture.ui.camera.liveness.intro.LivenessIntroVideoCache;
import com.ixsafen.android.sdk.capture.ui.camera.liveness.intro.LivenessIntroVideoRepository;
import com.ixsafen.android.sdk.capture.ui.camera.liveness.intro.LivenessIntroVideoUrlProvider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Implementing Factory lets this object be passed anywhere a Provider of the repository is
 * expected, such as the presenter factory's repository input.
 */
public final class SdkModule_ProvideLivenessIntroVideoRepositoryFactory implements Factory<LivenessIntroVideoRepository> {
  private final SdkModule module;

  private final Provider<LivenessIntroVideoUrlProvider> livenessIntroVideoUrlProvider;

  private final Provider<LivenessIntroVideoCache> livenessIntroVideoCacheProvider;

  private final Provider<LivenessIntroVideoAPI> livenessIntroVideoAPIProvider;

  public SdkModule_ProvideLivenessIntroVideoRepositoryFactory(SdkModule module,
      Provider<LivenessIntroVideoUrlProvider> livenessIntroVideoUrlProvider,
      Provider<LivenessIntroVideoCache> livenessIntroVideoCacheProvider,
      Provider<LivenessIntroVideoAPI> livenessIntroVideoAPIProvider) {
    this.module = module;
    this.livenessIntroVideoUrlProvider = livenessIntroVideoUrlProvider;
    this.livenessIntroVideoCacheProvider = livenessIntroVideoCacheProvider;
    this.livenessIntroVideoAPIProvider = livenessIntroVideoAPIProvider;
  }

  @Override
  public LivenessIntroVideoRepository get() {
    // The providers are resolved left to right, so the URL provider is obtained before the cache
    // and the API. An exception from any of them ends get() before the module runs.
    return Preconditions.checkNotNull(
        module.provideLivenessIntroVideoRepository(livenessIntroVideoUrlProvider.get(), livenessIntroVideoCacheProvider.get(), livenessIntroVideoAPIProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LivenessIntroVideoRepository> create(SdkModule module,
      Provider<LivenessIntroVideoUrlProvider> livenessIntroVideoUrlProvider,
      Provider<LivenessIntroVideoCache> livenessIntroVideoCacheProvider,
      Provider<LivenessIntroVideoAPI> livenessIntroVideoAPIProvider) {
    return new SdkModule_ProvideLivenessIntroVideoRepositoryFactory(module, livenessIntroVideoUrlProvider, livenessIntroVideoCacheProvider, livenessIntroVideoAPIProvider);
  }
}
