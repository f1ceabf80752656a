// Stand-in for the ads conversion-tracking SDK's install-referrer receiver (not served): a plain
// receiver that keeps the referrer it is handed in its own preferences, as the SDK keeps it for
// its conversion pings.
package com.google.ads.conversiontracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InstallReceiver extends BroadcastReceiver {
  private static final String PREFERENCES = "google_conversion_tracking";

  @Override
  public void onReceive(Context context, Intent intent) {
    String referrer = intent.getStringExtra("referrer");
    if (referrer != null) {
      context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
          .putString("referrer", referrer).apply();
    }
  }
}
