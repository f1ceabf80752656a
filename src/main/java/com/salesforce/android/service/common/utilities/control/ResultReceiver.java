package com.salesforce.android.service.common.utilities.control;

/** The side of an Async that work reports to. */
public interface ResultReceiver<T> {
    void setResult(T result);

    void setError(Throwable error);

    /**
     * After this, BasicAsync drops further results and errors.
     */
    void complete();
}
