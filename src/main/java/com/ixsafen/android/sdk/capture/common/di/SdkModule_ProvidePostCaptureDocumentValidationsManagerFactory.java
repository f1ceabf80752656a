/*
 * Supplies a PostCaptureDocumentValidationsManager by passing an IdentityInteractor to
 * SdkModule.providePostCaptureDocumentValidationsManager. The constructor or create only stores
 * the module and the provider. The factory keeps no manager, so each get() reaches the module
 * again.
 */
package com.ixsafen.android.sdk.capture.common.di;

import com.ixsafen.android.sdk.capture.analytics.IdentityInteractor;
import com.ixsafen.android.sdk.capture.validation.PostCaptureDocumentValidationsManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SdkModule_ProvidePostCaptureDocumentValidationsManagerFactory implements Factory<PostCaptureDocumentValidationsManager> {
  private final SdkModule module;

  /**
   * The only input. An exception from it propagates out of get() before the module method runs.
   */
  private final Provider<IdentityInteractor> identityInteractorProvider;

  public SdkModule_ProvidePostCaptureDocumentValidationsManagerFactory(SdkModule module,
      Provider<IdentityInteractor> identityInteractorProvider) {
    this.module = module;
    this.identityInteractorProvider = identityInteractorProvider;
  }

  @Override
  public PostCaptureDocumentValidationsManager get() {
    // The interactor is fetched on every call and passed to the module. The result goes through
    // checkNotNull with the no-null message.
    return Preconditions.checkNotNull(
        module.providePostCaptureDocumentValidationsManager(identityInteractorProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point with the same effect as the constructor. Nothing is resolved here.
   */
  public static Factory<PostCaptureDocumentValidationsManager> create(SdkModule module,
      Provider<IdentityInteractor> identityInteractorProvider) {
    return new SdkModule_ProvidePostCaptureDocumentValidationsManagerFactory(module, identityInteractorProvider);
  }
}
