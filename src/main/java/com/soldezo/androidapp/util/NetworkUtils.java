package com.soldezo.androidapp.util;

import android.content.Context;

import com.salesforce.android.knowledge.ui.internal.util.Connectivity;

public final class NetworkUtils {
  private NetworkUtils() {}

  /** Whether the device has a connected network now (the one check: {@link Connectivity}). */
  public static boolean isConnected(Context context) {
    // Returns the library's answer as is. ConnectivityReceiver relies on this check.
    return Connectivity.isConnected(context);
  }
}
