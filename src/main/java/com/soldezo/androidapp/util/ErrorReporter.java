package com.soldezo.androidapp.util;

import org.slf4j.Logger;

/** Reports a fault that does not stop the app: it is logged as an error on the caller's logger. */
public final class ErrorReporter {
  private ErrorReporter() {}

  public static void report(Logger logger, String format, Object... args) {
    // Arguments pass straight to slf4j. A trailing Throwable is logged with its stack trace.
    logger.error(format, args);
  }
}
