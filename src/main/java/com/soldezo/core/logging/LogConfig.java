package com.soldezo.core.logging;

import java.util.logging.ConsoleHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.SimpleFormatter;

/**
 * Sets up where the app's slf4j logging (bound to java.util.logging) goes: one console handler,
 * one line per record, at the level the system property {@code soldezo.log.level} names (INFO
 * when unset).
 */
public final class LogConfig {
  private static boolean initialised;

  private LogConfig() {}

  public static synchronized void init() {
    // Only the first call configures logging; later calls return at once.
    if (initialised) {
      return;
    }
    initialised = true;
    if (System.getProperty("java.util.logging.SimpleFormatter.format") == null) {
      // A format already given as a system property is kept. This one prints level, logger name,
      // message, then any throwable.
      System.setProperty("java.util.logging.SimpleFormatter.format", "%4$s %3$s: %5$s%6$s%n");
    }
    // An unknown level name makes Level.parse throw IllegalArgumentException.
    Level level = Level.parse(System.getProperty("soldezo.log.level", "INFO"));
    java.util.logging.Logger root = java.util.logging.Logger.getLogger("");
    // Existing root handlers are dropped so records are not printed twice.
    for (Handler handler : root.getHandlers()) {
      root.removeHandler(handler);
    }
    Handler console = new ConsoleHandler();
    console.setFormatter(new SimpleFormatter());
    console.setLevel(level);
    root.addHandler(console);
    // Both the root and the handler take the level, and the root filters first.
    root.setLevel(level);
  }
}
