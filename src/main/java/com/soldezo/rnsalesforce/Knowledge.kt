/*
 * Exposes Salesforce Knowledge browsing and search to JavaScript through promises. browse and
 * search post a task to a main-thread handler. The task waits for the shared asynchronous
 * KnowledgeClient and then calls getBrowseResults or getSearchResults. Browsing a non-root
 * category fetches only articles. Browsing the root chains three requests: the category group
 * list, then the child categories, then the articles, and resolves one map with articles and
 * categories. Each stage rejects the promise with its own error code, and the nested data classes
 * turn results into WritableMaps for the bridge.
 */
package com.soldezo.rnsalesforce

import android.os.Handler
import android.os.Looper
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeArray
import com.salesforce.android.knowledge.core.KnowledgeClient
import com.salesforce.android.knowledge.core.model.ArticleList
import com.salesforce.android.knowledge.core.model.DataCategoryGroupList
import com.salesforce.android.knowledge.core.model.DataCategoryList
import com.salesforce.android.knowledge.core.requests.ArticleListRequest
import com.salesforce.android.knowledge.core.requests.DataCategoriesRequest
import com.salesforce.android.knowledge.core.requests.DataCategoryGroupListRequest
import com.salesforce.android.knowledge.ui.internal.util.Connectivity
import com.salesforce.android.service.common.utilities.control.Async
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class Knowledge(reactContext: ReactApplicationContext, val _knowledgeClient: Async<KnowledgeClient>) :
    ReactContextBaseJavaModule(reactContext) {
    /**
     * CATEGORY_GROUP names the data category group used by both category and article requests.
     * ROOT_CATEGORY decides which browse path is taken.
     */
    private val CATEGORY_GROUP = "Topics"
    private val ROOT_CATEGORY = "Soldezo"
    private val MODULE_NAME = "SalesforceKnowledge"
    private val _uiHandler = Handler(Looper.getMainLooper())

    /**
     * Requests only page 1 with up to 100 articles filed under the category, so any further
     * articles are not fetched. The promise resolves with those articles plus the resultCategories
     * passed in, or rejects with the browse-articles code.
     */
    private fun getArticlesAndResolve(
        client: KnowledgeClient, category: String, resultCategories: List<KnowledgeCategory>,
        promise: Promise
    ) {
        val articleListRequest: ArticleListRequest = ArticleListRequest.builder()
            .dataCategory(CATEGORY_GROUP, category)
            .pageNumber(1)
            .pageSize(100)
            .queryMethod(1)
            .sortOrder(2)
            .sortBy(3)
            .build()

        client.submit(articleListRequest)
            .onResult(BrowseArticlesHandler(promise, resultCategories))
            .onError(BrowseArticlesErrorHandler(promise))
    }

    /**
     * For a non-root category the category lookups are skipped and the categories list is empty.
     * For example, browse("Billing") sends one article request and resolves categories as [],
     * while browse(null) sends the group list, categories and article requests in turn.
     */
    fun getBrowseResults(client: KnowledgeClient, dataCategory: String?, promise: Promise) {
        // A null category means the root, so browse(null) and browse("Soldezo") take the same
        // path.
        val category = dataCategory ?: ROOT_CATEGORY

        if (category != ROOT_CATEGORY) {
            getArticlesAndResolve(client, category, emptyList(), promise)
            return
        }

        // The group list result is never read. This request only gates the categories fetch, and
        // its failure rejects with the category-group code before categories or articles are
        // requested.
        val request = DataCategoryGroupListRequest.builder().build()
        client.submit(request)
            .onResult(object : Async.ResultHandler<DataCategoryGroupList> {
                override fun handleResult(async: Async<*>, groupList: DataCategoryGroupList) {
                    getCategoriesAndArticles(client, category, promise)
                }
            })
            .onError(BrowseCategoryGroupErrorHandler(promise))
    }

    /**
     * Fetches the child categories of the category in CATEGORY_GROUP. Each one maps name to id and
     * label to title. It then chains into the article request so that a single promise carries
     * both lists.
     */
    private fun getCategoriesAndArticles(client: KnowledgeClient, category: String, promise: Promise) {
        client.submit(
            DataCategoriesRequest
                .builder(CATEGORY_GROUP, category)
                .build()
        ).onResult(object : Async.ResultHandler<DataCategoryList> {
            override fun handleResult(async: Async<*>, categoriesResult: DataCategoryList) {
                val resultCategories = categoriesResult.dataCategories.map { KnowledgeCategory(it.name, it.label) }

                getArticlesAndResolve(client, category, resultCategories, promise)
            }
        }).onError(BrowseCategoriesErrorHandler(promise))
    }

    /**
     * Terms shorter than 2 characters resolve with an empty article list without contacting
     * Salesforce. For example, "a" resolves {articles: []} while "ab" sends a request.
     */
    fun getSearchResults(client: KnowledgeClient, searchTerm: String, promise: Promise) {
        if (searchTerm.length < 2) {
            promise.resolve(KnowledgeSearchResults(emptyList()).toWritableMap())
            return
        }

        // When Connectivity reports the device offline, the request asks for cached results. Only
        // the first page of 20 articles is requested.
        val articleListRequest: ArticleListRequest = ArticleListRequest.builder()
            .returnCachedResults(!Connectivity.isConnected(reactApplicationContext))
            .pageNumber(1)
            .pageSize(20)
            .searchTerm(searchTerm)
            .build()

        client.submit(articleListRequest)
            .onResult(SearchArticlesHandler(promise))
            .onError(SearchArticlesErrorHandler(promise))
    }

    @ReactMethod
    fun browse(dataCategory: String?, promise: Promise) {
        LOG.debug("SalesforceKnowledge.browse invoked for dataCategory=$dataCategory")

        // The method returns at once. The promise is settled later by whichever handler in the
        // chain finishes first, either with a result or with an error.
        _uiHandler.post(BrowseTask(this, dataCategory, promise))
    }

    @ReactMethod
    fun search(searchTerm: String, promise: Promise) {
        LOG.debug("SalesforceKnowledge.search invoked for searchTerm=$searchTerm")

        _uiHandler.post(SearchTask(this, searchTerm, promise))
    }

    override fun getName(): String {
        return MODULE_NAME
    }

    data class KnowledgeArticle(
        val id: String,
        val urlName: String,
        val title: String,
        val summary: String
    ) {
        fun toWritableMap(): WritableMap {
            val writableMap: WritableMap = Arguments.createMap()

            writableMap.putString("id", id)
            writableMap.putString("urlName", urlName)
            writableMap.putString("title", title)
            writableMap.putString("summary", summary)

            return writableMap
        }
    }

    data class KnowledgeCategory(
        val id: String,
        val title: String
    ) {
        fun toWritableMap(): WritableMap {
            val writableMap: WritableMap = Arguments.createMap()

            writableMap.putString("id", id)
            writableMap.putString("title", title)

            return writableMap
        }
    }

    /**
     * Serialized as {articles: [...], categories: [...]}. Both arrays are always present and are
     * empty when there are no items.
     */
    data class KnowledgeBrowseResults(
        val articles: List<KnowledgeArticle>,
        val categories: List<KnowledgeCategory>
    ) {
        fun toWritableMap(): WritableMap {
            val writableMap: WritableMap = Arguments.createMap()

            val articlesArray: WritableNativeArray = WritableNativeArray()
            for (article in articles) {
                articlesArray.pushMap(article.toWritableMap())
            }
            writableMap.putArray("articles", articlesArray)

            val categoriesArray: WritableNativeArray = WritableNativeArray()
            for (category in categories) {
                categoriesArray.pushMap(category.toWritableMap())
            }
            writableMap.putArray("categories", categoriesArray)

            return writableMap
        }
    }

    /**
     * Serialized as {articles: [...]} with no categories key, so search and browse results have
     * different shapes for JavaScript.
     */
    data class KnowledgeSearchResults(
        val articles: List<KnowledgeArticle>
    ) {
        fun toWritableMap(): WritableMap {
            val writableMap: WritableMap = Arguments.createMap()

            val articlesArray: WritableNativeArray = WritableNativeArray()
            for (article in articles) {
                articlesArray.pushMap(article.toWritableMap())
            }
            writableMap.putArray("articles", articlesArray)

            return writableMap
        }
    }
    /**
     * run registers on the shared Async client. Once the client is available, it delegates to
     * getBrowseResults. If the client fails, it rejects with the browse-articles code, so a client
     * failure and an article failure look the same to JavaScript.
     */
    class BrowseTask(val knowledge: Knowledge, val dataCategory: String?, val promise: Promise) :
        Runnable {
        override fun run() {
            knowledge._knowledgeClient.onResult(BrowseClientHandler(this))
                .onError(BrowseArticlesErrorHandler(promise))
        }

        class BrowseClientHandler(
            private val task: BrowseTask
        ) : Async.ResultHandler<KnowledgeClient> {
            override fun handleResult(async: Async<*>, client: KnowledgeClient) {
                task.knowledge.getBrowseResults(client, task.dataCategory, task.promise)
            }
        }
    }

    /**
     * Maps each article's id, urlName, title and summary into a KnowledgeArticle. It resolves
     * together with the categories collected earlier, which are empty for non-root browsing.
     */
    class BrowseArticlesHandler(private val promise: Promise, private val categories: List<KnowledgeCategory>) :
        Async.ResultHandler<ArticleList> {
        override fun handleResult(async: Async<*>, articlesResult: ArticleList) {
            val resultArticles = articlesResult.articles.map { KnowledgeArticle(it.articleId, it.urlName, it.title, it.summary) }

            promise.resolve(KnowledgeBrowseResults(resultArticles, categories).toWritableMap())
        }
    }

    class BrowseArticlesErrorHandler(private val promise: Promise) : Async.ErrorHandler {
        override fun handleError(async: Async<*>, e: Throwable) {
            LOG.error("Salesforce articles failed to load", e)

            promise.reject(
                "E_BROWSE_NOT_AVAILABLE_NO_ARTICLES",
                "Failed to load articles from Salesforce"
            )
        }
    }

    /**
     * Only reached from the group list request on the root path.
     */
    class BrowseCategoryGroupErrorHandler(private val promise: Promise) : Async.ErrorHandler {
        override fun handleError(async: Async<*>, e: Throwable) {
            LOG.error("Salesforce category group failed to load", e)

            promise.reject(
                "E_BROWSE_NOT_AVAILABLE_NO_CATEGORY_GROUP",
                "Failed to load category group from Salesforce"
            )
        }
    }

    /**
     * Only reached from the child-categories request on the root path. Once it fires, no article
     * request is sent.
     */
    class BrowseCategoriesErrorHandler(private val promise: Promise) : Async.ErrorHandler {
        override fun handleError(async: Async<*>, e: Throwable) {
            LOG.error("Salesforce categories failed to load", e)

            promise.reject(
                "E_BROWSE_NOT_AVAILABLE_NO_CATEGORIES",
                "Failed to load categories from Salesforce"
            )
        }
    }

    /**
     * Same article mapping as browsing, but it resolves without categories.
     */
    class SearchArticlesHandler(private val promise: Promise) :
        Async.ResultHandler<ArticleList> {
        override fun handleResult(async: Async<*>, articlesResult: ArticleList) {
            val resultArticles = articlesResult.articles.map { KnowledgeArticle(it.articleId, it.urlName, it.title, it.summary) }

            promise.resolve(KnowledgeSearchResults(resultArticles).toWritableMap())
        }
    }

    /**
     * Used both when the client fails in SearchTask and when the search request fails, so both
     * reject with the same search code.
     */
    class SearchArticlesErrorHandler(private val promise: Promise) : Async.ErrorHandler {
        override fun handleError(async: Async<*>, e: Throwable) {
            LOG.error("Salesforce articles failed to load", e)

            promise.reject(
                "E_SEARCH_NOT_AVAILABLE_NO_ARTICLES",
                "Failed to load articles from Salesforce"
            )
        }
    }

    /**
     * Mirrors BrowseTask: it waits on the shared Async client and then delegates to
     * getSearchResults with the stored term and promise.
     */
    class SearchTask(val knowledge: Knowledge, val searchTerm: String, val promise: Promise) :
        Runnable {
        override fun run() {
            knowledge._knowledgeClient.onResult(SearchClientHandler(this))
                .onError(SearchArticlesErrorHandler(promise))
        }

        class SearchClientHandler(
            private val task: SearchTask
        ) : Async.ResultHandler<KnowledgeClient> {
            override fun handleResult(async: Async<*>, client: KnowledgeClient) {
                task.knowledge.getSearchResults(client, task.searchTerm, task.promise)
            }
        }
    }

    /**
     * LOG lives in the companion so the nested, non-inner handler classes can log without a
     * reference to a Knowledge instance.
     */
    companion object {
        val LOG: Logger = LoggerFactory.getLogger(Knowledge::class.java)
    }
}
