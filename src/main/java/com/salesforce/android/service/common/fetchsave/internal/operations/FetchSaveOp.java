package com.salesforce.android.service.common.fetchsave.internal.operations;

import com.salesforce.android.service.common.fetchsave.exceptions.NoCachedResultsException;
import com.salesforce.android.service.common.fetchsave.exceptions.OfflineException;
import com.salesforce.android.service.common.fetchsave.internal.http.HttpService;
import com.salesforce.android.service.common.fetchsave.requests.FetchSaveRequest;
import com.salesforce.android.service.common.utilities.control.Async;
import com.salesforce.android.service.common.utilities.control.BasicAsync;

import java.io.IOException;

/**
 * Operation currently in progress.
 */
public abstract class FetchSaveOp<S extends FetchSaveRequest, T> implements Operation<T> {

    /**
     * The {@code Async} containing the result of this operation.  This {@code Async} is returned to
     * calling classes.
     */
    private final BasicAsync<T> mReturnValue;

    /**
     * The request this operation is attempting to complete.
     */
    private final S mRequest;

    /**
     * {code true} if data is being fetched exclusively from the database.
     */
    private boolean mReturnOnlyFromDb;

    /**
     * {@code true} if data is being fetched exclusively from http.
     */
    private boolean mReturnOnlyFromHttp;

    /**
     * {@code true} if an http fetch has failed.
     */
    private boolean mHasHttpFetchFailed;

    /**
     * {@code true} if a db save operation has completed.
     */
    private boolean mIsSaveComplete;

    /**
     * {@code true} if no cached results were found.
     */
    private boolean mNoCachedResultsFound;

    /**
     * Create a new {@code FetchSaveOp} object.
     *
     * @param request The request to fetch
     */
    public FetchSaveOp(S request) {
        this(request, BasicAsync.<T>create());
    }

    /**
     * Create a new {@code FetchSaveOp} object.
     *
     * @param request The request to fetch
     * @param returnValue The basic async used to set the result of this operation
     */
    FetchSaveOp(S request, BasicAsync<T> returnValue) {
        mRequest = request;
        mReturnValue = returnValue;
        // Only-db means cached results are wanted and no intermediate result is allowed. Only-http
        // holds when cached results are not returned or results are not cached. For example,
        // returnCachedResults false makes mReturnOnlyFromHttp true whatever cacheResults is.
        mReturnOnlyFromDb = mRequest.returnCachedResults() && !mRequest.returnIntermediateResults();
        mReturnOnlyFromHttp = !mRequest.returnCachedResults() || !mRequest.cacheResults();
    }

    /**
     * Should be called when the db is finished trying to retrieve data.
     */
    void dbComplete() {
        // If the save has occurred, then we do not need to attempt to fetch from http. Return from
        // this method without attempting an http fetch.
        if (mIsSaveComplete || mHasHttpFetchFailed || !getHttpService().isConnected()) {
            // Ends the operation once a save has finished, http has failed or the device is
            // offline. With intermediate results, the online fetch starts only after the db has
            // answered. Otherwise nothing happens here, and completion comes from the online path.
            finished();
        } else if (mRequest.returnIntermediateResults()) {
            initiateOnlineFetch();
        }
    }

    /**
     * Should be called when the db fetch throws an error.
     *
     * @param e Error from the database fetch
     */
    void dbError(Throwable e) {
        // Return with a complete if this was only a db fetch and we threw a no results exception.
        // Additionally, if we don't need to execute an http fetch, then return after the db fetch
        // reports that no cached results exist.
        if (((mReturnOnlyFromDb || mIsSaveComplete) || !getHttpService().isConnected())
            && e instanceof NoCachedResultsException) {
            finished();
        } else {
            if (e instanceof NoCachedResultsException) {
                // Recorded so that a later online failure is reported as an error instead of
                // falling back to the empty cache.
                mNoCachedResultsFound = true;
            }

            if (mRequest.returnIntermediateResults()) {
                initiateOnlineFetch();
            } else {
                returnError(e);
            }
        }
    }

    /**
     * Should be called when the db returns a valid result.
     *
     * @param result The item returned from the db
     */
    void dbResult(T result) {
        // Only return the result if any of the following are true
        // (1) This is returning only from the db OR
        // (2) An intermediate result is allowed an the Operation can return cached results OR
        // (3) The http service is not connected
        if ((mReturnOnlyFromDb && (mIsSaveComplete || mHasHttpFetchFailed))
            || (mRequest.returnCachedResults() && mRequest.returnIntermediateResults())
            || !getHttpService().isConnected()) {
            // Results that match none of these conditions are dropped. The caller then gets the
            // http result or a db result read after the save.
            returnResult(result);
        }
    }

    /**
     * Method should be called to terminate this operation.
     */
    void finished() {
        mReturnValue.complete();
    }

    @Override
    public Async<T> getReturnValue() {
        return mReturnValue;
    }

    /**
     * Should be called when the {@code FetchSaveOp} is ready to make a db call.
     */
    void initiateDbFetch() {
        fetchFromDb(mRequest).addHandler(new DbHandler());
    }

    /**
     * Should be called when the {@code FetchSaveOp} is ready to fetch results from the http
     * service.
     */
    void initiateOnlineFetch() {
        fetchFromHttp(mRequest).addHandler(new HttpHandler());
    }

    /**
     * Should be called when the http results should be saved to the db.
     *
     * @param result The result to save to db
     */
    void initiateSave(T result) {
        SaveHandler saveHandler = new SaveHandler();
        // Completion and failure both go through one handler, so exactly one of setSaveComplete or
        // setSaveError follows each save.
        writeToDb(mRequest, result).onComplete(saveHandler).onError(saveHandler);
    }

    /**
     * Should be called when an error has occurred that requires the {@code FetchSaveOp} to complete.
     *
     * @param e The error
     */
    void returnError(Throwable e) {
        mReturnValue.setError(e);
    }

    /**
     * Should be called when a valid result exists and should be given to the calling class.
     *
     * @param value The result
     */
    void returnResult(T value) {
        mReturnValue.setResult(value);
    }

    /**
     * Should be called when the online fetch is complete.
     */
    void setOnlineComplete() {
        // If the intermediate results were given from the db and if we should only be retrieving
        // results from the online service, then we should indicate that this operation is finished.
        if (mReturnOnlyFromHttp) {
            // In other modes, completion comes from the db path after the save and re-read.
            finished();
        }
    }

    /**
     * Should be called when any errors occur as a result of the online fetch.
     *
     * @param e The error
     */
    void setOnlineError(Throwable e) {
      mHasHttpFetchFailed = true;
        // If we should only be retrieving and returning results from the online and if we haven't
        // resolved these to be offline issues, then we should return with the given error.  The
        // same is true if this FetchSave is returning cached results and no cached results were
        // found in the db.
        if (mReturnOnlyFromHttp || mNoCachedResultsFound) {
            // IOException is reported as the implementation's offline exception. Other errors pass
            // through unchanged.
            returnError(e instanceof IOException ? getOfflineException() : e);
        } else {
            // If intermediate results are to be returned, this means that the db result has
            // already been given. Otherwise, this is the first response, so as long as we aren't
            // requiring only results from the online service, we should fall back to checking the db.
            if (mRequest.returnIntermediateResults()) {
                // The db result was already delivered, so failure here just ends the operation.
                finished();
            } else {
                // Falls back to the cache. The db path sees mHasHttpFetchFailed and finishes
                // without another online attempt.
                initiateDbFetch();
            }
        }
    }

    /**
     * Should be called when a valid result is retrieved from the online service.
     *
     * @param result The result
     */
    void setOnlineResult(T result) {
        // If we want to cache the results, this is our opportunity to do so.
        if (mRequest.cacheResults()) {
            // The save starts before any result is returned. Its completion may trigger a db
            // re-read that delivers the cached copy.
            initiateSave(result);
        }

        // If online data is the only data operation should be retrieving, then we should return
        // now with the valid result.  The case in which we return intermediate results would be
        // taken care of in the dbResult method.
        if (mReturnOnlyFromHttp) {
            // When results are cached, returnResult runs while the save may still be in progress.
            returnResult(result);
        }
    }

    /**
     * Should be called when a db save is finished.
     */
    void setSaveComplete() {
        mIsSaveComplete = true;

        // If the operation wants to return cached results, this must be the first copy of these
        // results, so we can now try to retrieve from the cache.
        if (mRequest.returnCachedResults()) {
            // The re-read happens after mIsSaveComplete is set, so dbComplete and dbError finish
            // instead of fetching online again.
            initiateDbFetch();
        }
    }

    /**
     * Should be called if there is an error saving to the db.
     *
     * @param t the error received
     */
    void setSaveError(Throwable t) {
        // A failed save becomes the operation's error even though the online fetch succeeded.
        returnError(t);
    }

    @Override
    public FetchSaveOp<S, T> start() {
        // Non-intermediate requests go online first when connected. Intermediate requests, and any
        // request made while offline, read the db first.
        if (!mRequest.returnIntermediateResults() && getHttpService().isConnected()) {
            initiateOnlineFetch();
        } else {
            initiateDbFetch();
        }
        return this;
    }

    /**
     * Should fetch and return all matching data from the local database.
     *
     * @param request The request to find matching data for
     * @return an async with the possible result
     */
    protected abstract Async<T> fetchFromDb(S request);

    /**
     * Should fetch and return all valid data from the online data source.
     *
     * @param request The request to retrieve updated values for
     * @return an async with the possible result
     */
    protected abstract Async<T> fetchFromHttp(S request);

    /**
     * Should return the http service used by this {@code FetchSaveOp}.
     */
    protected abstract HttpService getHttpService();

    /**
     * Should return the {@code OfflineException} specific to this implementation.
     *
     * @return the {@code OfflineException}
     */
    protected abstract OfflineException getOfflineException();

    /**
     * Should write updated data to all records matched by the request with the given update.
     *
     * @param request The request that triggered this update
     * @param result The value that should be written to the db
     * @return an async indicating when the save has finished
     */
    protected abstract Async<Void> writeToDb(S request, T result);

    /**
     * Method is an internal error handler to handle saving to db errors.
     */
    class SaveHandler implements Async.ErrorHandler, Async.CompletionHandler {

        @Override
        public void handleComplete(Async<?> async) {
            setSaveComplete();
        }

        @Override
        public void handleError(Async<?> async, Throwable error) {
            setSaveError(error);
        }
    }

    /**
     * Method is an internal handler class to handle results from the {@code HttpService}.
     */
    class HttpHandler implements Async.Handler<T> {
        @Override
        public void handleComplete(Async<?> async) {
            setOnlineComplete();
        }

        @Override
        public void handleError(Async<?> async, Throwable error) {
            setOnlineError(error);
        }

        @Override
        public void handleResult(Async<?> async, T result) {
            setOnlineResult(result);
        }
    }

    /**
     * Handler class waits for the db to return a result
     */
    class DbHandler implements Async.Handler<T> {
        @Override
        public void handleComplete(Async<?> async) {
            dbComplete();
        }

        @Override
        public void handleError(Async<?> async, Throwable error) {
            dbError(error);
        }

        @Override
        public void handleResult(Async<?> async, T result) {
            dbResult(result);
        }
    }

}
