/*
 * Builds one KnowledgeOp per kind of request by binding three callbacks: a database read, a
 * community fetch and a database save. KnowledgeOp plugs these into FetchSaveOp's hooks, running
 * reads and writes through the database and the fetch through HttpService. The save callbacks take
 * the request as well as the result, so stored rows can be keyed by what was asked, such as group
 * and root category, or the article list request.
 */
package com.salesforce.android.knowledge.core.internal.operations;

import com.salesforce.android.knowledge.core.internal.db.KnowledgeDatabase;
import com.salesforce.android.knowledge.core.internal.http.HttpService;
import com.salesforce.android.knowledge.core.model.ArticleDetails;
import com.salesforce.android.knowledge.core.model.ArticleList;
import com.salesforce.android.knowledge.core.model.DataCategoryGroup;
import com.salesforce.android.knowledge.core.model.DataCategoryGroupList;
import com.salesforce.android.knowledge.core.model.DataCategoryList;
import com.salesforce.android.knowledge.core.offline.OfflineResourceCacher;
import com.salesforce.android.knowledge.core.requests.ArticleDetailRequest;
import com.salesforce.android.knowledge.core.requests.ArticleListRequest;
import com.salesforce.android.knowledge.core.requests.DataCategoriesRequest;
import com.salesforce.android.knowledge.core.requests.DataCategoryGroupListRequest;
import com.salesforce.android.knowledge.core.requests.DataCategoryGroupRequest;
import com.salesforce.android.knowledge.core.requests.KnowledgeRequest;
import com.salesforce.android.service.common.fetchsave.exceptions.OfflineException;
import com.salesforce.android.service.common.fetchsave.internal.operations.FetchSaveOp;
import com.salesforce.android.service.common.utilities.control.Async;
import com.salesforce.android.service.common.utilities.functional.Function;

/** Makes the fetch-save operation for each knowledge request: community first, local database after. */
public class OperationFactory {

    public KnowledgeOp<DataCategoryGroupRequest, DataCategoryGroup> fetchDataCategoryGroup(
            DataCategoryGroupRequest request, final KnowledgeDatabase db, final HttpService http) {
        // The group is read and fetched by name; the save uses the result alone, as the result
        // carries its name.
        return new KnowledgeOp<>(request, db, http,
                r -> db.readDataCategoryGroup(r.getDataCategoryGroupName()),
                r -> http.fetchDataCategoryGroup(r.getDataCategoryGroupName()),
                (r, result) -> db.saveDataCategoryGroup(result));
    }

    public KnowledgeOp<DataCategoryGroupListRequest, DataCategoryGroupList> fetchDataCategoryGroupList(
            DataCategoryGroupListRequest request, final KnowledgeDatabase db, final HttpService http) {
        // The request has no parameters, so all three callbacks ignore it.
        return new KnowledgeOp<>(request, db, http,
                r -> db.readDataCategoryGroups(),
                r -> http.fetchDataCategoryGroups(),
                (r, result) -> db.saveDataCategoryGroups(result));
    }

    public KnowledgeOp<DataCategoriesRequest, DataCategoryList> fetchDataCategories(
            DataCategoriesRequest request, final KnowledgeDatabase db, final HttpService http) {
        // The list is stored under its group and root category so a later read with the same pair
        // finds it.
        return new KnowledgeOp<>(request, db, http,
                r -> db.readDataCategories(r.getDataCategoryGroup(), r.getRootDataCategory()),
                r -> http.fetchDataCategories(r.getDataCategoryGroup(), r.getRootDataCategory()),
                (r, result) -> db.saveDataCategories(r.getDataCategoryGroup(), r.getRootDataCategory(), result));
    }

    public KnowledgeOp<ArticleListRequest, ArticleList> fetchArticles(
            ArticleListRequest request, final KnowledgeDatabase db, final HttpService http) {
        // Read and save take the whole request, as the page depends on its search, category, sort
        // and paging values.
        return new KnowledgeOp<>(request, db, http, db::readArticles, http::fetchArticles, db::saveArticles);
    }

    /** When the request asks for it, the images of a fetched article are cached too. */
    public KnowledgeOp<ArticleDetailRequest, ArticleDetails> fetchArticleDetails(
            ArticleDetailRequest request, final KnowledgeDatabase db, final HttpService http,
            final OfflineResourceCacher cacher) {
        return new KnowledgeOp<>(request, db, http,
                r -> db.readArticleDetails(r.getArticleId()),
                r -> {
                    // Details are stored by the result alone, but fetched and read by the article
                    // id.
                    Async<ArticleDetails> details = http.fetchArticleDetails(r.getArticleId());
                    if (r.cacheImages()) {
                        // Caching starts from the result callback and does not change what the
                        // Async delivers to the caller.
                        details.onResult((async, result) -> cacher.downloadAndCacheAllResources(result));
                    }
                    return details;
                },
                (r, result) -> db.saveArticleDetails(result));
    }

    /** What a fetched result is stored with. */
    interface Save<S, T> {
        /**
         * Separate from Function because saving needs both the request and the result and returns
         * nothing.
         */
        void save(S request, T result);
    }

    /** Reads and saves on the database's thread; fetches from the community. */
    public static class KnowledgeOp<S extends KnowledgeRequest, T> extends FetchSaveOp<S, T> {
        private final KnowledgeDatabase mDb;
        private final HttpService mHttpService;
        private final Function<S, T> mRead;
        private final Function<S, Async<T>> mFetch;
        private final Save<S, T> mSave;

        KnowledgeOp(S request, KnowledgeDatabase db, HttpService httpService, Function<S, T> read,
                    Function<S, Async<T>> fetch, Save<S, T> save) {
            super(request);
            mDb = db;
            mHttpService = httpService;
            mRead = read;
            mFetch = fetch;
            mSave = save;
        }

        @Override
        protected Async<T> fetchFromDb(final S request) {
            // Offline, nothing stored is the offline error: no fetch can bring a result.
            return mDb.read(() -> {
                T result = mRead.apply(request);
                // A stored result is returned even when offline, and a null result with a
                // connection is passed on as null.
                if (result == null && !mHttpService.isConnected()) {
                    throw getOfflineException();
                }
                return result;
            });
        }

        @Override
        protected Async<T> fetchFromHttp(S request) {
            // Runs on the caller's thread; HttpService posts the outcome to the main looper.
            return mFetch.apply(request);
        }

        @Override
        protected Async<Void> writeToDb(final S request, final T result) {
            // The save runs inside the database's write, so the returned Async finishes after the
            // save does.
            return mDb.write(() -> mSave.save(request, result));
        }

        @Override
        protected HttpService getHttpService() {
            return mHttpService;
        }

        @Override
        protected OfflineException getOfflineException() {
            // A new exception on each call, shared by all request kinds.
            return new OfflineException("The knowledge community can't be reached");
        }
    }
}
