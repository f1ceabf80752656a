/*
 * Supplies an IxsafenApiService to the dependency graph by passing four resolved inputs to
 * SdkModule.provideIxsafenApiService. The constructor or create only stores the module and
 * providers, so nothing is resolved until get(). Each get() resolves the API client, token
 * provider, identity interactor and expiration handler in that order and then calls the module. A
 * null result throws a NullPointerException with the no-null message. The factory keeps no result,
 * so every get() reaches the module again.
 */
package com.ixsafen.android.sdk.capture.common.di;

import com.ixsafen.android.sdk.capture.analytics.IdentityInteractor;
import com.ixsafen.android.sdk.capture.network.IxsafenApiService;
import com.ixsafen.android.sdk.capture.token.IxsafenTokenProvider;
import com.ixsafen.android.sdk.capture.token.TokenExpirationHandler;
import com.ixsafen.api.client.IxsafenAPI;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Builds IxsafenApiService from four inputs: the API client, the token provider, the identity
 * interactor and the token expiration handler.
 */
public final class SdkModule_ProvideIxsafenApiServiceFactory implements Factory<IxsafenApiService> {
  /**
   * Module whose provide method does the actual construction. The same instance serves every get()
   * on this factory.
   */
  private final SdkModule module;

  private final Provider<IxsafenAPI> ixsafenApiProvider;

  private final Provider<IxsafenTokenProvider> tokenProvider;

  private final Provider<IdentityInteractor> identityInteractorProvider;

  private final Provider<TokenExpirationHandler> expirationHandlerProvider;

  public SdkModule_ProvideIxsafenApiServiceFactory(SdkModule module,
      Provider<IxsafenAPI> ixsafenApiProvider, Provider<IxsafenTokenProvider> tokenProvider,
      Provider<IdentityInteractor> identityInteractorProvider,
      Provider<TokenExpirationHandler> expirationHandlerProvider) {
    this.module = module;
    this.ixsafenApiProvider = ixsafenApiProvider;
    this.tokenProvider = tokenProvider;
    this.identityInteractorProvider = identityInteractorProvider;
    this.expirationHandlerProvider = expirationHandlerProvider;
  }

  @Override
  public IxsafenApiService get() {
    // The argument order must match the module method's parameters. A null from the module throws
    // here instead of being returned to the caller.
    return Preconditions.checkNotNull(
        module.provideIxsafenApiService(ixsafenApiProvider.get(), tokenProvider.get(), identityInteractorProvider.get(), expirationHandlerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IxsafenApiService> create(SdkModule module,
      Provider<IxsafenAPI> ixsafenApiProvider, Provider<IxsafenTokenProvider> tokenProvider,
      Provider<IdentityInteractor> identityInteractorProvider,
      Provider<TokenExpirationHandler> expirationHandlerProvider) {
    // Same effect as the constructor. No provider is resolved here.
    return new SdkModule_ProvideIxsafenApiServiceFactory(module, ixsafenApiProvider, tokenProvider, identityInteractorProvider, expirationHandlerProvider);
  }
}
