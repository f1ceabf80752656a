/*
 * Creates the named, background-priority threads used by the proof-of-work executor.
 */
package com.soldezo.narwhal

import android.os.Process
import java.util.concurrent.ThreadFactory

internal object HardlockThreadFactory : ThreadFactory {
    override fun newThread(runnable: Runnable): HardlockSolverThread {
        return HardlockSolverThread(runnable, "HardlockSolver")
    }

    class HardlockSolverThread(
        target: Runnable,
        name: String
    ) : Thread(target, name) {
        override fun run() {
            // Set here, inside the new thread, because this call adjusts the calling thread.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
            super.run()
        }
    }
}
