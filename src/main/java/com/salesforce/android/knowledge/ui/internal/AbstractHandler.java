package com.salesforce.android.knowledge.ui.internal;

import com.salesforce.android.service.common.utilities.control.Async;

/**
 * One request of a presenter: onCreate submits it (createAsync) and routes its result, error and
 * completion to the handle methods; it remembers whether the request is running or has failed.
 */
public abstract class AbstractHandler<T> implements Async.Handler<T> {
    private Async<T> mAsync;
    private boolean mInProgress;
    private boolean mFailed;

    protected abstract Async<T> createAsync();

    public void onCreate() {
        // Any earlier request is dropped first. Otherwise a second onCreate would leave two
        // requests feeding the same handle methods.
        onDestroy();
        mFailed = false;
        mInProgress = true;
        final Async<T> async = createAsync();
        mAsync = async;
        // Wraps the subclass so the flags change before it sees each event. A result changes
        // neither flag; an error sets failed and ends progress; completion ends progress.
        async.addHandler(new Async.Handler<T>() {
            @Override
            public void handleResult(Async<?> operation, T result) {
                AbstractHandler.this.handleResult(operation, result);
            }

            @Override
            public void handleError(Async<?> operation, Throwable error) {
                mInProgress = false;
                mFailed = true;
                AbstractHandler.this.handleError(operation, error);
            }

            @Override
            public void handleComplete(Async<?> operation) {
                mInProgress = false;
                AbstractHandler.this.handleComplete(operation);
            }
        });
    }

    /** Drops the running request: nothing more reaches the handle methods. */
    public void onDestroy() {
        if (mAsync != null) {
            mAsync.cancel();
            mAsync = null;
        }
        // mFailed is kept. Only the next onCreate clears it.
        mInProgress = false;
    }

    public boolean hasFailed() {
        return mFailed;
    }

    public boolean inProgress() {
        return mInProgress;
    }
}
