package com.soldezo.androidapp.async;

import android.content.Context;

/** Told once when the device is back online. */
public interface ConnectivityListener {
  /**
   * Called from the receiver's onReceive, after it has unregistered itself.
   */
  void onNetworkReconnected(Context context);
}
