package com.salesforce.android.service.common.utilities.control;

import com.salesforce.android.service.common.utilities.functional.Function;

/**
 * A result that arrives later: zero or more results, then completion, or an error. Handlers added
 * after the fact are called at once with what has already happened.
 */
public interface Async<T> {
    /**
     * A handler added after results arrived gets the last one at once.
     */
    Async<T> onResult(ResultHandler<? super T> handler);

    Async<T> onError(ErrorHandler handler);

    Async<T> onComplete(CompletionHandler handler);

    /**
     * Registers one handler for results, error and completion, in that order.
     */
    Async<T> addHandler(Handler<? super T> handler);

    /** Passes every result, error and completion of this Async on to the receiver. */
    Async<T> pipe(ResultReceiver<? super T> receiver);

    <R> Async<R> map(Function<? super T, ? extends R> function);

    /** Starts the Async the function returns for a result; completes with that one. */
    <R> Async<R> chain(Function<? super T, ? extends Async<R>> function);

    /**
     * An error alone does not make this true in BasicAsync.
     */
    boolean isComplete();

    /** Drops every handler; nothing more is delivered. */
    void cancel();

    interface ResultHandler<T> {
        void handleResult(Async<?> async, T result);
    }

    interface ErrorHandler {
        void handleError(Async<?> async, Throwable error);
    }

    interface CompletionHandler {
        void handleComplete(Async<?> async);
    }

    interface Handler<T> extends ResultHandler<T>, ErrorHandler, CompletionHandler {
    }
}
