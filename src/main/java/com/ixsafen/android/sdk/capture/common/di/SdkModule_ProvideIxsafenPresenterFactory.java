/*
 * Supplies an IxsafenPresenter by passing four resolved dependencies to
 * SdkModule.provideIxsafenPresenter. The constructor or create only stores the module and
 * providers, so building this factory triggers no work. Resolution happens inside get(), which
 * runs each time a presenter is requested. This factory keeps no instance, so any sharing of one
 * presenter across requests has to come from the module or from whatever holds this factory.
 */
package com.ixsafen.android.sdk.capture.common.di;

import com.ixsafen.android.sdk.capture.analytics.AnalyticsInteractor;
import com.ixsafen.android.sdk.capture.common.permissions.RuntimePermissionsManager;
import com.ixsafen.android.sdk.capture.document.DocumentConfigurationManager;
import com.ixsafen.android.sdk.capture.ui.IxsafenPresenter;
import com.ixsafen.android.sdk.capture.ui.camera.liveness.intro.LivenessIntroVideoRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Builds IxsafenPresenter from four inputs: analytics, runtime permissions, the liveness intro
 * video repository and document configuration.
 */
public final class SdkModule_ProvideIxsafenPresenterFactory implements Factory<IxsafenPresenter> {
  /**
   * The module receives the four resolved values as arguments on every get(). The same module
   * instance is used for all requests made through this factory.
   */
  private final SdkModule module;

  private final Provider<AnalyticsInteractor> analyticsInteractorProvider;

  private final Provider<RuntimePermissionsManager> runtimePermissionsManagerProvider;

  private final Provider<LivenessIntroVideoRepository> livenessIntroVideoRepositoryProvider;

  /**
   * Last of the four providers, and its value is also the last argument to the module method.
   */
  private final Provider<DocumentConfigurationManager> documentConfigurationManagerProvider;

  public SdkModule_ProvideIxsafenPresenterFactory(SdkModule module,
      Provider<AnalyticsInteractor> analyticsInteractorProvider,
      Provider<RuntimePermissionsManager> runtimePermissionsManagerProvider,
      Provider<LivenessIntroVideoRepository> livenessIntroVideoRepositoryProvider,
      Provider<DocumentConfigurationManager> documentConfigurationManagerProvider) {
    this.module = module;
    this.analyticsInteractorProvider = analyticsInteractorProvider;
    this.runtimePermissionsManagerProvider = runtimePermissionsManagerProvider;
    this.livenessIntroVideoRepositoryProvider = livenessIntroVideoRepositoryProvider;
    this.documentConfigurationManagerProvider = documentConfigurationManagerProvider;
  }

  /**
   * If any provider throws while it is being resolved, get() stops before the module method is
   * called, and no partial result is kept.
   */
  @Override
  public IxsafenPresenter get() {
    // Each call resolves all four providers in parameter order before the module method runs.
    // Resolving the repository provider may in turn resolve that repository's own inputs. The
    // presenter then goes through checkNotNull with the no-null message.
    return Preconditions.checkNotNull(
        module.provideIxsafenPresenter(analyticsInteractorProvider.get(), runtimePermissionsManagerProvider.get(), livenessIntroVideoRepositoryProvider.get(), documentConfigurationManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IxsafenPresenter> create(SdkModule module,
      Provider<AnalyticsInteractor> analyticsInteractorProvider,
      Provider<RuntimePermissionsManager> runtimePermissionsManagerProvider,
      Provider<LivenessIntroVideoRepository> livenessIntroVideoRepositoryProvider,
      Provider<DocumentConfigurationManager> documentConfigurationManagerProvider) {
    // No provider is resolved here, so create only stores references and does no other work.
    return new SdkModule_ProvideIxsafenPresenterFactory(module, analyticsInteractorProvider, runtimePermissionsManagerProvider, livenessIntroVideoRepositoryProvider, documentConfigurationManagerProvider);
  }
}
