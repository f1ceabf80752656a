package com.soldezo.androidapp.async;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.soldezo.androidapp.util.NetworkUtils;

/**
 * Registered on the application context for connectivity changes: once the device is connected it
 * unregisters itself and calls its listener.
 */
public class ConnectivityReceiver extends BroadcastReceiver {
  private final ConnectivityListener listener;

  public ConnectivityReceiver(ConnectivityListener listener) {
    this.listener = listener;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    if (NetworkUtils.isConnected(context)) {
      // Unregistering before the listener runs makes it fire once. This must match a registration
      // on the application context, or it throws.
      context.getApplicationContext().unregisterReceiver(this);
      listener.onNetworkReconnected(context);
    }
  }
}
