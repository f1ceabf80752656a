/*
 * Supplies a RealTimeDocumentValidationsManager by passing an IdentityInteractor to
 * SdkModule.provideRealTimeDocumentValidationsManager. The module and provider are stored when the
 * factory is built. No manager is kept between calls, so each get() asks the module afresh.
 */
package com.ixsafen.android.sdk.capture.common.di;

import com.ixsafen.android.sdk.capture.analytics.IdentityInteractor;
import com.ixsafen.android.sdk.capture.validation.RealTimeDocumentValidationsManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SdkModule_ProvideRealTimeDocumentValidationsManagerFactory implements Factory<RealTimeDocumentValidationsManager> {
  private final SdkModule module;

  /**
   * The only input to the module method. If resolving it throws, get() fails before any manager is
   * built.
   */
  private final Provider<IdentityInteractor> identityInteractorProvider;

  public SdkModule_ProvideRealTimeDocumentValidationsManagerFactory(SdkModule module,
      Provider<IdentityInteractor> identityInteractorProvider) {
    this.module = module;
    this.identityInteractorProvider = identityInteractorProvider;
  }

  @Override
  public RealTimeDocumentValidationsManager get() {
    // The interactor is fetched on every call and passed to the module. The result goes through
    // checkNotNull with the no-null message.
    return Preconditions.checkNotNull(
        module.provideRealTimeDocumentValidationsManager(identityInteractorProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Same effect as the constructor. The interactor provider is not called here.
   */
  public static Factory<RealTimeDocumentValidationsManager> create(SdkModule module,
      Provider<IdentityInteractor> identityInteractorProvider) {
    return new SdkModule_ProvideRealTimeDocumentValidationsManagerFactory(module, identityInteractorProvider);
  }
}
