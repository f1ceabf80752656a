/*
 * Dagger module that supplies the app's singletons from the one application instance passed in.
 * Dagger builds them in dependency order: the config store first, then the session manager that
 * takes it, then logging and the bridge, which take one or both. The others depend only on the
 * application or nothing at all. With @Singleton, each provider runs at most once per component.
 */
package com.soldezo.androidapp;

import com.apptentive.android.sdk.reactlibrary.RNApptentivePackage;
import com.soldezo.androidapp.prefs.ForexRateCache;
import com.soldezo.core.ActivityCallbacks;
import com.soldezo.core.ui.AppNavigation;
import com.soldezo.narwhal.NarwhalBridge;
import com.soldezo.narwhal.SoldezoReactPackage;
import com.soldezo.narwhal.StateMachine;
import com.soldezo.orca.platform.auth.AuthSessionManager;
import com.soldezo.rnappconfig.AppConfigStore;

import java.util.Arrays;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import shared.common.core.bridge.modules.BridgeModules;
import shared.common.core.services.fraud.KountIntegration;
import shared.common.core.services.logging.LoggingIntegration;

/** The application-wide objects of the dependency graph. */
@Module
public class SoldezoModule {
  /**
   * Serves as the Context for the config store, the rate cache and the integrations.
   */
  private final SoldezoApplication application;

  public SoldezoModule(SoldezoApplication application) {
    this.application = application;
  }

  @Provides @Singleton
  AppConfigStore appConfig() {
    return new AppConfigStore(application);
  }

  @Provides @Singleton
  AuthSessionManager sessionManager(AppConfigStore appConfig) {
    return new AuthSessionManager(appConfig);
  }

  @Provides @Singleton
  ActivityCallbacks activityCallbacks() {
    return new ActivityCallbacks();
  }

  @Provides @Singleton
  StateMachine<AppNavigation.State> navigationState() {
    // A single shared state machine, so every injected user sees the same navigation state.
    return new StateMachine<>(AppNavigation.State.IDLE, AppNavigation.State.STARTED);
  }

  @Provides @Singleton
  ForexRateCache forexRateCache() {
    return new ForexRateCache(application);
  }

  @Provides @Singleton
  KountIntegration kountIntegration() {
    // The merchant id comes from an integer resource, read when the integration is first
    // requested.
    return new KountIntegration(application, application.getResources().getInteger(R.integer.kount_merchant_id));
  }

  @Provides @Singleton
  LoggingIntegration loggingIntegration(AuthSessionManager sessionManager) {
    // Receives the same session manager instance that the bridge gets.
    return new LoggingIntegration(application, sessionManager);
  }

  @Provides @Singleton
  NarwhalBridge<BridgeModules> bridge(AppConfigStore appConfig, AuthSessionManager sessionManager) {
    // The bridge's modules list the app's own React package, built with the shared config and
    // session manager, followed by a second package from an imported React library.
    return new NarwhalBridge<>(new BridgeModules(Arrays.asList(new SoldezoReactPackage(appConfig, sessionManager), new RNApptentivePackage())));
  }
}
