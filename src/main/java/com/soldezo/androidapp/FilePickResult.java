package com.soldezo.androidapp;

import android.content.Context;

import com.soldezo.rnappconfig.AppConfigStore;

/**
 * Whether the app is waiting for a file the user picks in another app. While it waits, the app
 * goes to the background and broadcasts meant for a fresh install (the install referrer) are not
 * forwarded.
 */
public final class FilePickResult {
  /**
   * Replaced by init. Code holding the old instance keeps reading its own flag.
   */
  public static FilePickResult instance = new FilePickResult();

  /**
   * Volatile, so a flag set on one thread is seen on the others.
   */
  private volatile boolean pending;

  /** A new application starts with nothing pending. */
  public static void init(Context context) {
    // Starts over with nothing pending; the context is not kept.
    instance = new FilePickResult();
  }

  /** Waiting for a pick needs nothing from the configuration. */
  public static void setAppConfig(AppConfigStore appConfig) {}

  public boolean isPending() {
    return pending;
  }

  public void setPending(boolean pending) {
    this.pending = pending;
  }
}
