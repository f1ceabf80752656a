/*
 * A thread-safe Async that work reports into through setResult, setError and complete. State and
 * handler lists are guarded by the instance lock, but handlers are always invoked outside it on a
 * copied list, so a handler may add handlers or report back. Once complete or cancelled it accepts
 * no more results or errors; only the first error is kept, and results and completion are still
 * accepted after an error. map, chain, pipe and all build derived Asyncs by registering handlers
 * that forward into another BasicAsync.
 */
package com.salesforce.android.service.common.utilities.control;

import com.salesforce.android.service.common.utilities.functional.Function;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Async that is also its own ResultReceiver. Handlers run on the thread that reports; one added
 * later is called at once with the last result, the error or the completion already reported.
 */
public class BasicAsync<T> implements Async<T>, ResultReceiver<T> {
    private final List<ResultHandler<? super T>> mResultHandlers = new ArrayList<>();
    private final List<ErrorHandler> mErrorHandlers = new ArrayList<>();
    private final List<CompletionHandler> mCompletionHandlers = new ArrayList<>();
    /**
     * Kept separate from mResult so a null result still counts as delivered and is replayed to
     * late handlers.
     */
    private boolean mHasResult;
    private T mResult;
    private Throwable mError;
    private boolean mComplete;
    private boolean mCancelled;

    public static <T> BasicAsync<T> create() {
        return new BasicAsync<>();
    }

    /** An Async that is already complete, with no result. */
    public static <T> BasicAsync<T> immediate() {
        BasicAsync<T> async = create();
        async.complete();
        return async;
    }

    public static <T> BasicAsync<T> error(Throwable error) {
        BasicAsync<T> async = create();
        async.setError(error);
        return async;
    }

    /** Completes once every given Async has completed; reports the error of any that fails. */
    public static BasicAsync<Void> all(Collection<? extends Async<?>> asyncs) {
        final BasicAsync<Void> all = create();
        // Counts down once per completion. With three inputs, the third completion brings it to 0
        // and completes the combined Async.
        final AtomicInteger remaining = new AtomicInteger(asyncs.size());
        // An empty collection registers no handlers, so the combined Async completes here at once.
        if (asyncs.isEmpty()) {
            all.complete();
        }
        for (Async<?> async : asyncs) {
            // The combined Async keeps only the first error. An input that errors without
            // completing leaves the combined Async incomplete.
            async.onError((a, error) -> all.setError(error)).onComplete(a -> {
                if (remaining.decrementAndGet() == 0) {
                    all.complete();
                }
            });
        }
        return all;
    }

    @Override
    public Async<T> onResult(ResultHandler<? super T> handler) {
        T result;
        synchronized (this) {
            // After cancel the handler is neither stored nor called.
            if (mCancelled) return this;
            mResultHandlers.add(handler);
            // Only the most recent result is replayed. After results 1 and 2, a late handler gets
            // just 2.
            if (!mHasResult) return this;
            result = mResult;
        }
        // Called after the lock is released, so the handler can call back into this Async.
        handler.handleResult(this, result);
        return this;
    }

    @Override
    public Async<T> onError(ErrorHandler handler) {
        Throwable error;
        synchronized (this) {
            if (mCancelled) return this;
            mErrorHandlers.add(handler);
            error = mError;
        }
        if (error != null) handler.handleError(this, error);
        return this;
    }

    @Override
    public Async<T> onComplete(CompletionHandler handler) {
        boolean complete;
        synchronized (this) {
            if (mCancelled) return this;
            mCompletionHandlers.add(handler);
            complete = mComplete;
        }
        if (complete) handler.handleComplete(this);
        return this;
    }

    @Override
    public Async<T> addHandler(Handler<? super T> handler) {
        // Registers one handler for results, errors and completion in that order, so a late
        // handler sees the last result before the error or completion.
        return onResult(handler).onError(handler).onComplete(handler);
    }

    @Override
    public Async<T> pipe(final ResultReceiver<? super T> receiver) {
        // Forwards each event as it arrives; the receiver's own rules decide what it keeps. For
        // example, a completed BasicAsync receiver ignores later results.
        return onResult((a, result) -> receiver.setResult(result))
                .onError((a, error) -> receiver.setError(error))
                .onComplete(a -> receiver.complete());
    }

    @Override
    public <R> Async<R> map(final Function<? super T, ? extends R> function) {
        final BasicAsync<R> mapped = create();
        // A RuntimeException from the function becomes an error on the mapped Async instead of
        // reaching setResult's caller. The mapped Async still completes when this one does.
        onResult((a, result) -> {
            R value;
            try {
                value = function.apply(result);
            } catch (RuntimeException e) {
                mapped.setError(e);
                return;
            }
            mapped.setResult(value);
        });
        onError((a, error) -> mapped.setError(error));
        onComplete(a -> mapped.complete());
        return mapped;
    }

    @Override
    public <R> Async<R> chain(final Function<? super T, ? extends Async<R>> function) {
        final BasicAsync<R> chained = create();
        final AtomicBoolean started = new AtomicBoolean();
        onResult((a, result) -> {
            started.set(true);
            // Each result starts a new inner Async that is piped into chained, so the inner
            // Async's completion completes chained.
            function.apply(result).pipe(chained);
        });
        onError((a, error) -> chained.setError(error));
        onComplete(a -> {
            // If no result ever arrived there is nothing to wait for, so chained completes along
            // with this one.
            if (!started.get()) chained.complete();
        });
        return chained;
    }

    @Override
    public void setResult(T result) {
        List<ResultHandler<? super T>> handlers;
        synchronized (this) {
            // A later result replaces mResult and goes to every handler. Nothing is accepted once
            // complete or cancelled.
            if (mCancelled || mComplete) return;
            mHasResult = true;
            mResult = result;
            // A handler added while delivery runs is not in this copy. It gets the result through
            // onResult's replay instead, so it is called only once.
            handlers = new ArrayList<>(mResultHandlers);
        }
        for (ResultHandler<? super T> handler : handlers) handler.handleResult(this, result);
    }

    @Override
    public void setError(Throwable error) {
        List<ErrorHandler> handlers;
        synchronized (this) {
            // Only the first error is stored and delivered; later errors are ignored.
            if (mCancelled || mComplete || mError != null) return;
            mError = error;
            handlers = new ArrayList<>(mErrorHandlers);
        }
        for (ErrorHandler handler : handlers) handler.handleError(this, error);
    }

    @Override
    public void complete() {
        List<CompletionHandler> handlers;
        synchronized (this) {
            // Completion happens once; repeat calls do nothing.
            if (mCancelled || mComplete) return;
            mComplete = true;
            handlers = new ArrayList<>(mCompletionHandlers);
        }
        for (CompletionHandler handler : handlers) handler.handleComplete(this);
    }

    @Override
    public synchronized boolean isComplete() {
        return mComplete;
    }

    @Override
    public synchronized void cancel() {
        // The Async stays cancelled: later results, errors, completion and new handlers all return
        // without effect.
        mCancelled = true;
        mResultHandlers.clear();
        mErrorHandlers.clear();
        mCompletionHandlers.clear();
    }
}
