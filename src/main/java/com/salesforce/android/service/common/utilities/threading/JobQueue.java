/*
 * Runs each Job on the given executor and returns a BasicAsync that receives what the job reports.
 * When a looper is given, each report is posted to that looper's thread through a Handler, so
 * handlers run there in the order the job reported.
 */
package com.salesforce.android.service.common.utilities.threading;

import android.os.Handler;
import android.os.Looper;

import com.salesforce.android.service.common.utilities.control.Async;
import com.salesforce.android.service.common.utilities.control.BasicAsync;
import com.salesforce.android.service.common.utilities.control.ResultReceiver;

import java.util.concurrent.Executor;

/** Runs jobs on an executor; a job that throws reports the throwable as its error. */
public class JobQueue {
    private final Executor mExecutor;

    public JobQueue(Executor executor) {
        mExecutor = executor;
    }

    /** Reports on the thread the job reports from. */
    public <T> Async<T> add(Job<T> job) {
        return add(job, null);
    }

    /** Reports on the given looper's thread. */
    public <T> Async<T> add(final Job<T> job, Looper looper) {
        final BasicAsync<T> async = BasicAsync.create();
        // With no looper, the job reports straight into the Async, so handlers run on whatever
        // thread the job calls from.
        final ResultReceiver<T> receiver = looper == null ? async : new LooperReceiver<>(async, new Handler(looper));
        mExecutor.execute(() -> {
            try {
                // The Async is returned without waiting for the job. Anything reported before the
                // caller attaches handlers is replayed to them.
                job.execute(receiver);
            } catch (Throwable t) {
                // Any Throwable, including an Error, becomes the Async's error, passing through
                // the looper when one is set. The Async is not completed here.
                receiver.setError(t);
            }
        });
        return async;
    }

    private static class LooperReceiver<T> implements ResultReceiver<T> {
        private final ResultReceiver<T> mTarget;
        private final Handler mHandler;

        LooperReceiver(ResultReceiver<T> target, Handler handler) {
            mTarget = target;
            mHandler = handler;
        }

        @Override
        public void setResult(final T result) {
            // One Handler delivers messages in the order they were posted, so the job's sequence
            // of results, error and completion is kept.
            mHandler.post(() -> mTarget.setResult(result));
        }

        @Override
        public void setError(final Throwable error) {
            mHandler.post(() -> mTarget.setError(error));
        }

        @Override
        public void complete() {
            mHandler.post(mTarget::complete);
        }
    }
}
