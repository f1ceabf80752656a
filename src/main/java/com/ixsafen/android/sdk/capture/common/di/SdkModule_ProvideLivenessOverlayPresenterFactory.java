/*
 * Supplies a LivenessOverlayPresenter by resolving a face detector, a liveness progress manager,
 * an analytics interactor and image utilities. It passes them in that order to
 * SdkModule.provideLivenessOverlayPresenter. The providers are stored at construction and resolved
 * only inside get(), once per call, and the factory does no caching. A null from the module throws
 * a NullPointerException with the no-null message rather than reaching callers.
 */
package com.ixsafen.android.sdk.capture.common.di;

import com.ixsafen.android.sdk.capture.analytics.AnalyticsInteractor;
import com.ixsafen.android.sdk.capture.detector.face.FaceDetector;
import com.ixsafen.android.sdk.capture.ui.camera.liveness.LivenessOverlayPresenter;
import com.ixsafen.android.sdk.capture.ui.camera.liveness.turn.LivenessProgressManager;
import com.ixsafen.android.sdk.capture.utils.ImageUtils;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SdkModule_ProvideLivenessOverlayPresenterFactory implements Factory<LivenessOverlayPresenter> {
  /**
   * Shared by every get() call on this factory.
   */
  private final SdkModule module;

  private final Provider<FaceDetector> faceDetectorProvider;

  private final Provider<LivenessProgressManager> livenessProgressManagerProvider;

  private final Provider<AnalyticsInteractor> analyticsInteractorProvider;

  private final Provider<ImageUtils> imageUtilsProvider;

  public SdkModule_ProvideLivenessOverlayPresenterFactory(SdkModule module,
      Provider<FaceDetector> faceDetectorProvider,
      Provider<LivenessProgressManager> livenessProgressManagerProvider,
      Provider<AnalyticsInteractor> analyticsInteractorProvider,
      Provider<ImageUtils> imageUtilsProvider) {
    this.module = module;
    this.faceDetectorProvider = faceDetectorProvider;
    this.livenessProgressManagerProvider = livenessProgressManagerProvider;
    this.analyticsInteractorProvider = analyticsInteractorProvider;
    this.imageUtilsProvider = imageUtilsProvider;
  }

  @Override
  public LivenessOverlayPresenter get() {
    // The four values are resolved left to right on each call. An exception from any provider
    // propagates out of get(), and the module method is not called.
    return Preconditions.checkNotNull(
        module.provideLivenessOverlayPresenter(faceDetectorProvider.get(), livenessProgressManagerProvider.get(), analyticsInteractorProvider.get(), imageUtilsProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LivenessOverlayPresenter> create(SdkModule module,
      Provider<FaceDetector> faceDetectorProvider,
      Provider<LivenessProgressManager> livenessProgressManagerProvider,
      Provider<AnalyticsInteractor> analyticsInteractorProvider,
      Provider<ImageUtils> imageUtilsProvider) {
    // Only stores references. None of the four providers is touched until get() runs.
    return new SdkModule_ProvideLivenessOverlayPresenterFactory(module, faceDetectorProvider, livenessProgressManagerProvider, analyticsInteractorProvider, imageUtilsProvider);
  }
}
