/*
 * Supplies an MRZDetector by passing an Android Context and an IdentityInteractor to
 * SdkModule.provideMRZDetector. Both providers are stored at construction and resolved on each
 * get(). The factory keeps no detector between calls, so each request reaches the module again.
 */
package com.ixsafen.android.sdk.capture.common.di;

import android.content.Context;

import com.ixsafen.android.sdk.capture.analytics.IdentityInteractor;
import com.ixsafen.android.sdk.capture.detector.mrz.MRZDetector;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SdkModule_ProvideMRZDetectorFactory implements Factory<MRZDetector> {
  private final SdkModule module;

  /**
   * Provider of the Android Context. The module receives whatever Context this provider yields,
   * and this factory makes no choice between an application and an activity context.
   */
  private final Provider<Context> contextProvider;

  private final Provider<IdentityInteractor> identityInteractorProvider;

  public SdkModule_ProvideMRZDetectorFactory(SdkModule module, Provider<Context> contextProvider,
      Provider<IdentityInteractor> identityInteractorProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.identityInteractorProvider = identityInteractorProvider;
  }

  @Override
  public MRZDetector get() {
    // The Context is resolved before the IdentityInteractor, and both are fetched on every call.
    // The detector goes through checkNotNull with the no-null message.
    return Preconditions.checkNotNull(
        module.provideMRZDetector(contextProvider.get(), identityInteractorProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Creates the factory without resolving either the Context or the interactor.
   */
  public static Factory<MRZDetector> create(SdkModule module, Provider<Context> contextProvider,
      Provider<IdentityInteractor> identityInteractorProvider) {
    return new SdkModule_ProvideMRZDetectorFactory(module, contextProvider, identityInteractorProvider);
  }
}
