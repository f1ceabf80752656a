/*
 * Dagger component built from SoldezoModule. It injects the application, the root activity, the
 * widget configuration controller and the forex widget provider, and exposes the bridge and the
 * forex API service for direct lookup.
 */
package com.soldezo.androidapp;

import com.soldezo.androidapp.activities.NarwhalRootActivity;
import com.soldezo.androidapp.appwidget.ForexAppWidgetProvider;
import com.soldezo.androidapp.services.rest.ForexApiService;
import com.soldezo.narwhal.NarwhalBridge;
import com.soldezo.orca.ui.controllers.ConfigureAppWidgetViewController;

import javax.inject.Singleton;

import dagger.Component;
import shared.common.core.bridge.modules.BridgeModules;

/** The application's dependency graph. */
@Singleton
@Component(modules = SoldezoModule.class)
public interface AppComponent {
  void injectApplication(SoldezoApplication application);

  void inject(NarwhalRootActivity activity);

  void inject(ConfigureAppWidgetViewController controller);

  NarwhalBridge<BridgeModules> bridge();

  void injectForexWidget(ForexAppWidgetProvider provider);

  ForexApiService forexApiService();
}
