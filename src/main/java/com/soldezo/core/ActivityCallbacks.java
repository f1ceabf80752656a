/*
 * Writes a debug line for each lifecycle step an activity goes through. Each line pairs the
 * activity's simple class name with the step.
 */
package com.soldezo.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.soldezo.core.logging.Logger;

/** Logs each activity's passage through its lifecycle. */
public class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {
  private static final Logger LOG = Logger.forClass(ActivityCallbacks.class);

  private void log(Activity activity, String state) {
    // For example, "MainActivity resumed": the simple name leaves out the package.
    LOG.debug("{} {}", activity.getClass().getSimpleName(), state);
  }

  @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { log(activity, "created"); }
  @Override public void onActivityStarted(Activity activity) { log(activity, "started"); }
  @Override public void onActivityResumed(Activity activity) { log(activity, "resumed"); }
  @Override public void onActivityPaused(Activity activity) { log(activity, "paused"); }
  @Override public void onActivityStopped(Activity activity) { log(activity, "stopped"); }
  /**
   * Saving instance state logs nothing.
   */
  @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
  @Override public void onActivityDestroyed(Activity activity) { log(activity, "destroyed"); }
}
