package com.soldezo.core.concurrency;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/** The app's shared executors. */
public final class AppExecutors {
  private static final AtomicInteger COUNT = new AtomicInteger();

  /** Background work (RxJava's io scheduler runs on it): a pool of daemon threads. */
  public static final ExecutorService BACKGROUND = Executors.newCachedThreadPool(runnable -> {
    // Threads are numbered across the process: background-1, background-2, and so on.
    Thread thread = new Thread(runnable, "background-" + COUNT.incrementAndGet());
    thread.setDaemon(true);
    return thread;
  });

  private AppExecutors() {}
}
