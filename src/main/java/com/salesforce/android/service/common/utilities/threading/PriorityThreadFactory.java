/*
 * Thread factory for executors that gives each new thread a fixed Android priority. The priority
 * is set from inside the new thread because Process.setThreadPriority applies to the calling
 * thread.
 */
package com.salesforce.android.service.common.utilities.threading;

import android.os.Process;

import java.util.concurrent.ThreadFactory;

/** Daemon threads that run at the given Android thread priority. */
public class PriorityThreadFactory implements ThreadFactory {
    private final int mPriority;

    PriorityThreadFactory(int priority) {
        mPriority = priority;
    }

    public static PriorityThreadFactory background() {
        return new PriorityThreadFactory(Process.THREAD_PRIORITY_BACKGROUND);
    }

    @Override
    public Thread newThread(final Runnable runnable) {
        Thread thread = new Thread(() -> {
            Process.setThreadPriority(mPriority);
            runnable.run();
        });
        // Daemon threads don't keep the JVM running once all other threads have ended.
        thread.setDaemon(true);
        return thread;
    }
}
