package com.soldezo.core.ui;

import android.app.Application;

import androidx.appcompat.app.AppCompatDelegate;

/** Application-wide UI settings. */
public final class UiSetup {
  private UiSetup() {}

  /**
   * A process-wide flag that must be set before any activity inflates views using it.
   */
  public static void install(Application application) {
    // Vector drawables from resources in compat views (TextView compound drawables, selectors).
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
  }
}
