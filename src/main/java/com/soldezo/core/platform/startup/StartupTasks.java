package com.soldezo.core.platform.startup;

import com.soldezo.core.logging.LogConfig;

/** Process-wide setup that must run before the application builds anything; runs once. */
public final class StartupTasks {
  private static boolean ran;

  private StartupTasks() {}

  public static synchronized void run() {
    if (ran) {
      return;
    }
    ran = true;
    LogConfig.init();
  }
}
