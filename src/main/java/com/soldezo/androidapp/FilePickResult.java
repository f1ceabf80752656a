package com.soldezo.androidapp;

import android.content.Context;

import com.soldezo.rnappconfig.AppConfigStore;

/**
 * Whether the app is waiting for a file the user picks in another app. While it waits, the app
 * goes to the background and broadcasts meant for a fresh install (the install referrer) are not
 * forwarded.
 */
public final class FilePickResult {
  public static FilePickResult instance = new FilePickResult(null);

  private final Context context;
  private AppConfigStore appConfig;
  private volatile boolean pending;

  private FilePickResult(Context context) {
    this.context = context;
  }

  public static void init(Context context) {
    instance = new FilePickResult(context.getApplicationContext());
  }

  public static void setAppConfig(AppConfigStore appConfig) {
    instance.appConfig = appConfig;
  }

  public boolean isPending() {
    return pending;
  }

  public void setPending(boolean pending) {
    this.pending = pending;
  }
}
