package com.ixsafen.android.sdk.capture.common.di;

import com.ixsafen.android.sdk.capture.token.IxsafenTokenProvider;
import com.ixsafen.api.client.IxsafenAPI;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Builds the IxsafenAPI client from the IxsafenTokenProvider.
 */
public final class SdkModule_ProvideIxsafenAPIFactory implements Factory<IxsafenAPI> {
  private final SdkModule module;

  private final Provider<IxsafenTokenProvider> tokenProvider;

  public SdkModule_ProvideIxsafenAPIFactory(SdkModule module,
      Provider<IxsafenTokenProvider> tokenProvider) {
    this.module = module;
    this.tokenProvider = tokenProvider;
  }

  @Override
  public IxsafenAPI get() {
    // The token provider is asked again on every call, so each get() passes the module whatever
    // that provider returns now. The output goes through checkNotNull with the no-null message.
    return Preconditions.checkNotNull(
        module.provideIxsafenAPI(tokenProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IxsafenAPI> create(SdkModule module,
      Provider<IxsafenTokenProvider> tokenProvider) {
    return new SdkModule_ProvideIxsafenAPIFactory(module, tokenProvider);
  }
}
