/*
 * Gives each class its own slf4j logger and passes calls straight through to it. The KClass
 * overload turns a Kotlin class into its Java class, so Kotlin and Java callers get the same
 * logger name.
 */
package com.soldezo.core.logging;

import org.slf4j.LoggerFactory;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;

/**
 * The app's logger: a thin face over an slf4j logger, which {@link #delegate} exposes for code
 * that takes an slf4j logger.
 */
public final class Logger {
  /**
   * Public so that a caller can hand it to code that takes an org.slf4j.Logger, such as
   * ErrorReporter.report.
   */
  public final org.slf4j.Logger delegate;

  private Logger(org.slf4j.Logger delegate) {
    this.delegate = delegate;
  }

  public static Logger forClass(Class<?> type) {
    return new Logger(LoggerFactory.getLogger(type));
  }

  public static Logger forClass(KClass<?> type) {
    return forClass(JvmClassMappingKt.getJavaClass(type));
  }

  /**
   * Lets callers skip building costly arguments when debug output is off.
   */
  public boolean isDebugEnabled() {
    return delegate.isDebugEnabled();
  }

  public boolean isErrorEnabled() {
    return delegate.isErrorEnabled();
  }

  /**
   * The format uses slf4j's {} placeholders, filled from args in order. A trailing Throwable
   * beyond the placeholders is logged with its stack trace.
   */
  public void debug(String format, Object... args) {
    delegate.debug(format, args);
  }

  public void info(String format, Object... args) {
    delegate.info(format, args);
  }

  public void warn(String format, Object... args) {
    delegate.warn(format, args);
  }

  public void error(String format, Object... args) {
    delegate.error(format, args);
  }
}
