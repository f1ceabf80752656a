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

/** Makes the fetch-save operation for each knowledge request: community first, local database after. */
public class OperationFactory {

    public KnowledgeOp<DataCategoryGroupRequest, DataCategoryGroup> fetchDataCategoryGroup(
            DataCategoryGroupRequest request, final KnowledgeDatabase db, final HttpService http) {
        return new KnowledgeOp<DataCategoryGroupRequest, DataCategoryGroup>(request, http) {
            @Override
            protected Async<DataCategoryGroup> fetchFromDb(DataCategoryGroupRequest r) {
                return db.read(() -> db.readDataCategoryGroup(r.getDataCategoryGroupName()));
            }

            @Override
            protected Async<DataCategoryGroup> fetchFromHttp(DataCategoryGroupRequest r) {
                return http.fetchDataCategoryGroup(r.getDataCategoryGroupName());
            }

            @Override
            protected Async<Void> writeToDb(DataCategoryGroupRequest r, DataCategoryGroup result) {
                return db.write(() -> db.saveDataCategoryGroup(result));
            }
        };
    }

    public KnowledgeOp<DataCategoryGroupListRequest, DataCategoryGroupList> fetchDataCategoryGroupList(
            DataCategoryGroupListRequest request, final KnowledgeDatabase db, final HttpService http) {
        return new KnowledgeOp<DataCategoryGroupListRequest, DataCategoryGroupList>(request, http) {
            @Override
            protected Async<DataCategoryGroupList> fetchFromDb(DataCategoryGroupListRequest r) {
                return db.read(db::readDataCategoryGroups);
            }

            @Override
            protected Async<DataCategoryGroupList> fetchFromHttp(DataCategoryGroupListRequest r) {
                return http.fetchDataCategoryGroups();
            }

            @Override
            protected Async<Void> writeToDb(DataCategoryGroupListRequest r, DataCategoryGroupList result) {
                return db.write(() -> db.saveDataCategoryGroups(result));
            }
        };
    }

    public KnowledgeOp<DataCategoriesRequest, DataCategoryList> fetchDataCategories(
            DataCategoriesRequest request, final KnowledgeDatabase db, final HttpService http) {
        return new KnowledgeOp<DataCategoriesRequest, DataCategoryList>(request, http) {
            @Override
            protected Async<DataCategoryList> fetchFromDb(DataCategoriesRequest r) {
                return db.read(() -> db.readDataCategories(r.getDataCategoryGroup(), r.getRootDataCategory()));
            }

            @Override
            protected Async<DataCategoryList> fetchFromHttp(DataCategoriesRequest r) {
                return http.fetchDataCategories(r.getDataCategoryGroup(), r.getRootDataCategory());
            }

            @Override
            protected Async<Void> writeToDb(DataCategoriesRequest r, DataCategoryList result) {
                return db.write(() -> db.saveDataCategories(r.getDataCategoryGroup(), r.getRootDataCategory(), result));
            }
        };
    }

    public KnowledgeOp<ArticleListRequest, ArticleList> fetchArticles(
            ArticleListRequest request, final KnowledgeDatabase db, final HttpService http) {
        return new KnowledgeOp<ArticleListRequest, ArticleList>(request, http) {
            @Override
            protected Async<ArticleList> fetchFromDb(ArticleListRequest r) {
                return db.read(() -> db.readArticles(r));
            }

            @Override
            protected Async<ArticleList> fetchFromHttp(ArticleListRequest r) {
                return http.fetchArticles(r);
            }

            @Override
            protected Async<Void> writeToDb(ArticleListRequest r, ArticleList result) {
                return db.write(() -> db.saveArticles(r, result));
            }
        };
    }

    /** When the request asks for it, the images of a fetched article are cached too. */
    public KnowledgeOp<ArticleDetailRequest, ArticleDetails> fetchArticleDetails(
            ArticleDetailRequest request, final KnowledgeDatabase db, final HttpService http,
            final OfflineResourceCacher cacher) {
        return new KnowledgeOp<ArticleDetailRequest, ArticleDetails>(request, http) {
            @Override
            protected Async<ArticleDetails> fetchFromDb(ArticleDetailRequest r) {
                return db.read(() -> db.readArticleDetails(r.getArticleId()));
            }

            @Override
            protected Async<ArticleDetails> fetchFromHttp(ArticleDetailRequest r) {
                Async<ArticleDetails> details = http.fetchArticleDetails(r.getArticleId());
                if (r.cacheImages()) {
                    details.onResult((async, result) -> cacher.downloadAndCacheAllResources(result));
                }
                return details;
            }

            @Override
            protected Async<Void> writeToDb(ArticleDetailRequest r, ArticleDetails result) {
                return db.write(() -> db.saveArticleDetails(result));
            }
        };
    }

    public abstract static class KnowledgeOp<S extends KnowledgeRequest, T> extends FetchSaveOp<S, T> {
        private final HttpService mHttpService;

        KnowledgeOp(S request, HttpService httpService) {
            super(request);
            mHttpService = httpService;
        }

        @Override
        protected HttpService getHttpService() {
            return mHttpService;
        }

        @Override
        protected OfflineException getOfflineException() {
            return new OfflineException("The knowledge community can't be reached");
        }
    }
}
