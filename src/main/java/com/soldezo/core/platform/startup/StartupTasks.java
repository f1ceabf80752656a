package com.soldezo.core.platform.startup;

import com.soldezo.core.logging.LogConfig;

/** Process-wide setup that must run before the application builds anything (once: LogConfig's guard). */
public final class StartupTasks {
  private StartupTasks() {}

  public static void run() {
    // Running it again does nothing, since LogConfig guards itself.
    LogConfig.init();
  }
}
