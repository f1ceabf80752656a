package com.soldezo.androidapp.activities;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;

/** Intents for the app's home-screen widgets. */
public final class WidgetIntents {
  private WidgetIntents() {}

  /** The widget update broadcast for one widget, to this app's widget provider. */
  public static Intent createUpdateIntent(Context context, int widgetId) {
    // Restricted to this app's package so only its own widget provider receives it. The ids array
    // holds just the one widget.
    return new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
        .setPackage(context.getPackageName())
        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {widgetId});
  }
}
