/*
 * Builds the home-screen forex widget's view once, from the widget_forex layout, and fills it
 * before handing it on. The constructor creates one RemoteViews, and bind and setUpdateTime each
 * record text or click changes on it. getViews returns that same object, so it should be called
 * after the setters whose changes it must carry. Nothing here sends the views to a widget.
 */
package com.soldezo.androidapp.appwidget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.DateFormat;
import android.widget.RemoteViews;

import com.soldezo.androidapp.R;
import com.soldezo.androidapp.activities.NarwhalRootActivity;
import com.soldezo.datatypes.Corridor;
import com.soldezo.orca.platform.data.models.ForexRateSet;

import java.util.Date;

/** The forex widget's views: a corridor's economy and express rates and the time of the update. */
class ForexWidgetController {
  private final Context context;
  private final RemoteViews views;

  ForexWidgetController(Context context) {
    this.context = context;
    this.views = new RemoteViews(context.getPackageName(), R.layout.widget_forex);
  }

  /** Shows the rates; a tap opens the app on the corridor. */
  void bind(Corridor corridor, ForexRateSet rate) {
    // The cross label puts the source and target currencies' alpha-3 codes into the
    // forex_widget_cross string.
    views.setTextViewText(R.id.forex_widget_cross,
        context.getString(R.string.forex_widget_cross, rate.getSource().getAlpha3(), rate.getTarget().getAlpha3()));
    // toPlainString writes the rate without an exponent, so a rate of 1E+2 shows as "100".
    views.setTextViewText(R.id.forex_widget_economy,
        context.getString(R.string.forex_widget_economy, rate.getEconomyRate().getRate().toPlainString()));
    views.setTextViewText(R.id.forex_widget_express,
        context.getString(R.string.forex_widget_express, rate.getExpressRate().getRate().toPlainString()));
    // The intent is explicit to NarwhalRootActivity, and the corridor travels in the URI's
    // corridor parameter as corridor.encode().
    Intent open = new Intent(Intent.ACTION_VIEW,
        Uri.parse("examplo://rates?source=SoldezoWidget&corridor=" + corridor.encode()),
        context, NarwhalRootActivity.class);
    // With request code 0 and FLAG_UPDATE_CURRENT, a later bind with an equal intent (same URI)
    // reuses the pending intent and replaces its extras. A different corridor gives a different
    // URI and so a separate pending intent.
    views.setOnClickPendingIntent(R.id.forex_widget,
        PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT));
  }

  void setUpdateTime(long updateTime) {
    // updateTime is milliseconds since the epoch. It is formatted as a time of day that follows
    // the device's 12- or 24-hour setting.
    views.setTextViewText(R.id.forex_widget_updated,
        context.getString(R.string.forex_widget_updated, DateFormat.getTimeFormat(context).format(new Date(updateTime))));
  }

  RemoteViews getViews() {
    return views;
  }
}
