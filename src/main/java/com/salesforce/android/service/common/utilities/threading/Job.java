package com.salesforce.android.service.common.utilities.threading;

import com.salesforce.android.service.common.utilities.control.ResultReceiver;

/** Work run by a JobQueue; it reports to the receiver, from any thread. */
public interface Job<T> {
    /**
     * Exceptions thrown here are reported by JobQueue as the error.
     */
    void execute(ResultReceiver<T> caller);
}
