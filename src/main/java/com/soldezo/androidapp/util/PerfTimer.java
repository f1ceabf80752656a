package com.soldezo.androidapp.util;

import android.os.SystemClock;

import com.soldezo.core.logging.Logger;

import java.util.HashMap;
import java.util.Map;

/** Named wall-clock timers: stop logs how long since the matching start. */
public final class PerfTimer {
  private static final Logger LOG = Logger.forClass(PerfTimer.class);
  /**
   * Guarded by the class lock. Starting a name again restarts its timer.
   */
  private static final Map<String, Long> STARTS = new HashMap<>();

  private PerfTimer() {}

  public static synchronized void start(String name) {
    // elapsedRealtime keeps counting through sleep and ignores wall-clock changes.
    STARTS.put(name, SystemClock.elapsedRealtime());
  }

  /** Logs the elapsed milliseconds; a timer never started logs nothing. */
  public static synchronized void stop(String name) {
    // Removed on stop, so each start logs at most once.
    Long start = STARTS.remove(name);
    if (start != null) {
      LOG.debug("{} took {} ms", name, SystemClock.elapsedRealtime() - start);
    }
  }
}
