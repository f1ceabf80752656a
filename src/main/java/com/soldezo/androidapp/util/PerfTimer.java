package com.soldezo.androidapp.util;

import android.os.SystemClock;

import com.soldezo.core.logging.Logger;

import java.util.HashMap;
import java.util.Map;

/** Named wall-clock timers: stop logs how long since the matching start. */
public final class PerfTimer {
  private static final Logger LOG = Logger.forClass(PerfTimer.class);
  private static final Map<String, Long> STARTS = new HashMap<>();

  private PerfTimer() {}

  public static synchronized void start(String name) {
    STARTS.put(name, SystemClock.elapsedRealtime());
  }

  /** Returns the elapsed milliseconds, or -1 when the timer was never started. */
  public static synchronized long stop(String name) {
    Long start = STARTS.remove(name);
    if (start == null) {
      return -1;
    }
    long elapsed = SystemClock.elapsedRealtime() - start;
    LOG.debug("{} took {} ms", name, elapsed);
    return elapsed;
  }
}
