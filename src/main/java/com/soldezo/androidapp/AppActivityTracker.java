/*
 * Holds the app's AppComponent for whatever asks through ActivityTracker. It also implements the
 * activity lifecycle callbacks, each of which does nothing.
 */
package com.soldezo.androidapp;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.soldezo.core.ui.lifecycle.ActivityTracker;

/** The app's activity tracker, registered for the activities' lifecycle. */
public class AppActivityTracker implements ActivityTracker<AppComponent>, Application.ActivityLifecycleCallbacks {
  /**
   * Fixed at construction, so getComponent returns the same instance on every call.
   */
  private final AppComponent component;

  public AppActivityTracker(AppComponent component) {
    this.component = component;
  }

  @Override
  public AppComponent getComponent() {
    return component;
  }

  /**
   * All seven lifecycle callbacks are empty, so lifecycle events change no state here.
   */
  @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
  @Override public void onActivityStarted(Activity activity) {}
  @Override public void onActivityResumed(Activity activity) {}
  @Override public void onActivityPaused(Activity activity) {}
  @Override public void onActivityStopped(Activity activity) {}
  @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
  @Override public void onActivityDestroyed(Activity activity) {}
}
