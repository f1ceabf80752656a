package com.soldezo.testing;

import com.facebook.react.bridge.Promise;

/** Test helper: a Promise that keeps what a module resolved or rejected it with. */
public class RecordingPromise implements Promise {
  /**
   * Every resolve and reject sets settled, but each call writes only its own fields, so values
   * from an earlier call stay.
   */
  public boolean settled;
  public Object value;
  public String code;
  public String message;
  public Throwable error;

  @Override public void resolve(Object value) { settled = true; this.value = value; }
  @Override public void reject(String code, String message) { settled = true; this.code = code; this.message = message; }
  @Override public void reject(String code, Throwable throwable) { settled = true; this.code = code; this.error = throwable; }
  @Override public void reject(Throwable throwable) { settled = true; this.error = throwable; }
}
