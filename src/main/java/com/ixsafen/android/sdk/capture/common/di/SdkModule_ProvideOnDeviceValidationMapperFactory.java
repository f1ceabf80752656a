/*
 * Supplies an OnDeviceValidationTransformer from a native detector plus MRZ and barcode detectors,
 * by calling SdkModule.provideOnDeviceValidationMapper. The native detector is resolved on each
 * get(). The other two are wrapped with DoubleCheck.lazy, so the module receives Lazy handles. A
 * Lazy built this way resolves its provider the first time its own get() is called and returns
 * that same value afterwards. Each get() on this factory builds fresh wrappers, so that caching
 * holds only for the handles given to one transformer.
 */
package com.ixsafen.android.sdk.capture.common.di;

import com.ixsafen.android.sdk.capture.detector.barcode.BarcodeDetector;
import com.ixsafen.android.sdk.capture.detector.mrz.MRZDetector;
import com.ixsafen.android.sdk.capture.native_detector.NativeDetector;
import com.ixsafen.android.sdk.capture.validation.OnDeviceValidationTransformer;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SdkModule_ProvideOnDeviceValidationMapperFactory implements Factory<OnDeviceValidationTransformer> {
  private final SdkModule module;

  private final Provider<NativeDetector> nativeDetectorProvider;

  /**
   * Kept as a provider rather than a value, because it is only ever passed to DoubleCheck.lazy.
   */
  private final Provider<MRZDetector> mrzDetectorProvider;

  private final Provider<BarcodeDetector> barcodeDetectorProvider;

  public SdkModule_ProvideOnDeviceValidationMapperFactory(SdkModule module,
      Provider<NativeDetector> nativeDetectorProvider,
      Provider<MRZDetector> mrzDetectorProvider,
      Provider<BarcodeDetector> barcodeDetectorProvider) {
    this.module = module;
    this.nativeDetectorProvider = nativeDetectorProvider;
    this.mrzDetectorProvider = mrzDetectorProvider;
    this.barcodeDetectorProvider = barcodeDetectorProvider;
  }

  @Override
  public OnDeviceValidationTransformer get() {
    // Only the native detector is fetched with get() here. The MRZ and barcode providers go to
    // DoubleCheck.lazy as providers, so this call does not resolve them itself. The module method's parameter types
    // must match this split.
    return Preconditions.checkNotNull(
        module.provideOnDeviceValidationMapper(nativeDetectorProvider.get(), DoubleCheck.lazy(mrzDetectorProvider), DoubleCheck.lazy(barcodeDetectorProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OnDeviceValidationTransformer> create(SdkModule module,
      Provider<NativeDetector> nativeDetectorProvider,
      Provider<MRZDetector> mrzDetectorProvider,
      Provider<BarcodeDetector> barcodeDetectorProvider) {
    return new SdkModule_ProvideOnDeviceValidationMapperFactory(module, nativeDetectorProvider, mrzDetectorProvider, barcodeDetectorProvider);
  }
}
