package com.soldezo.androidapp.activities;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;

import com.soldezo.androidapp.appwidget.ForexAppWidgetProvider;

public final class WidgetIntents {
  private WidgetIntents() {}

  /** The broadcast that has the forex widget provider update the given widget. */
  public static Intent createUpdateIntent(Context context, int widgetId) {
    return new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null, context, ForexAppWidgetProvider.class)
        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {widgetId});
  }
}
