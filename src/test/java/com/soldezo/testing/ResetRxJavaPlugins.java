package com.soldezo.testing;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import rx.plugins.RxJavaPlugins;

/**
 * Robolectric creates the application again for each test in one JVM, but RxJava's plugins are
 * process-wide and take one schedulers hook: reset them before each application is set up.
 */
public class ResetRxJavaPlugins implements TestEnvironmentLifecyclePlugin {
  @Override
  public void onSetupApplicationState() {
    // RxJava throws IllegalStateException when a schedulers hook is registered while one is
    // already set.
    RxJavaPlugins.getInstance().reset();
  }
}
