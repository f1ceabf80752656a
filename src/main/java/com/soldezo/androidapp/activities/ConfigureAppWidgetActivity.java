/*
 * Opens the configuration screen for one home-screen widget. It passes the widget id from the
 * launching intent to the view controller, or INVALID_APPWIDGET_ID when the extras lack one.
 */
package com.soldezo.androidapp.activities;

import android.appwidget.AppWidgetManager;

import com.soldezo.core.ui.base.ViewControllerActivity;
import com.soldezo.orca.ui.controllers.ConfigureAppWidgetViewController;

public class ConfigureAppWidgetActivity extends ViewControllerActivity<ConfigureAppWidgetViewController> {

  @Override
  public ConfigureAppWidgetViewController createViewController() {
    return new ConfigureAppWidgetViewController(
        getIntent().getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
    );
  }
}
