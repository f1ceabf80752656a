// Stand-in for the New Relic agent's log instrumentation (not served): writes to android.util.Log.
package com.newrelic.agent.android.instrumentation;

import android.util.Log;

public final class LogInstrumentation {
  private LogInstrumentation() {}

  public static int e(String tag, String msg, Throwable tr) {
    return Log.e(tag, msg, tr);
  }
}
