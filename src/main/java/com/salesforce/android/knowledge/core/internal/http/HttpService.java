/*
 * Builds knowledge REST URLs under the community's support API, sends GET requests through the
 * shared client, and turns each response into an Async result. Every public fetch goes through
 * get, which creates the BasicAsync and a Handler for the delivery looper, and then through send,
 * which adds headers, enqueues the call and, on a 404, sends once more in the fallback locale.
 * JSON fetches go through getJson, which parses the body with GSON into a response class and hands
 * that to a model converter. Conversion runs on the client's callback thread; only the result or
 * the error is posted to the handler.
 */
package com.salesforce.android.knowledge.core.internal.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.salesforce.android.knowledge.core.internal.http.response.ArticleDetailsResponse;
import com.salesforce.android.knowledge.core.internal.http.response.ArticlesResponse;
import com.salesforce.android.knowledge.core.internal.http.response.DataCategoryGroupsResponse;
import com.salesforce.android.knowledge.core.internal.model.ArticleDetailsModel;
import com.salesforce.android.knowledge.core.internal.model.ArticleListModel;
import com.salesforce.android.knowledge.core.internal.model.DataCategoryGroupListModel;
import com.salesforce.android.knowledge.core.internal.model.DataCategoryGroupModel;
import com.salesforce.android.knowledge.core.internal.model.DataCategoryListModel;
import com.salesforce.android.knowledge.core.model.ArticleDetails;
import com.salesforce.android.knowledge.core.model.ArticleList;
import com.salesforce.android.knowledge.core.model.DataCategoryGroup;
import com.salesforce.android.knowledge.core.model.DataCategoryGroupList;
import com.salesforce.android.knowledge.core.model.DataCategoryList;
import com.salesforce.android.knowledge.core.requests.ArticleListRequest;
import com.salesforce.android.knowledge.ui.internal.util.Connectivity;
import com.salesforce.android.service.common.http.AuthTokenProvider;
import com.salesforce.android.service.common.http.HttpClient;
import com.salesforce.android.service.common.http.HttpResponse;
import com.salesforce.android.service.common.http.HttpUrl;
import com.salesforce.android.service.common.http.ResponseException;
import com.salesforce.android.service.common.utilities.control.Async;
import com.salesforce.android.service.common.utilities.control.BasicAsync;

import java.io.IOException;
import java.io.Reader;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The community's knowledge REST API: data category groups, the categories under a category, and
 * articles (a page, or one article). A request is made in the initial locale; when the community
 * has no such resource (404) it is made again in the fallback locale. Results are delivered on the
 * main looper.
 */
public class HttpService implements com.salesforce.android.service.common.fetchsave.internal.http.HttpService {
    /**
     * Appended after the community URL's own path, so every endpoint below hangs off the
     * community's support API root.
     */
    private static final String API_PATH = "services/data/v38.0/support";
    /**
     * Indexed by the request's query method, e.g. 1 sends queryMethod=BELOW; a negative index
     * sends no parameter.
     */
    private static final String[] QUERY_METHODS = {"AT", "BELOW", "ABOVE", "ABOVE_OR_BELOW"};
    private static final String[] SORT_FIELDS = {"LastPublishedDate", "CreatedDate", "Title", "ViewScore"};
    /**
     * Index 0 is null because fetchArticles adds an order only for indexes above 0, so 0 sends no
     * order and lets the server choose; 2 sends order=DESC.
     */
    private static final String[] SORT_ORDERS = {null, "ASC", "DESC"};
    /**
     * Dates in the JSON are parsed with second precision and an ISO 8601 zone designator, e.g.
     * 2020-01-02T03:04:05Z.
     */
    static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssX").create();

    private final Context mContext;
    private final okhttp3.HttpUrl mApiUrl;
    private final String mFallbackLocale;
    private final String mInitialLocale;
    private final HttpClient mClient;
    private final AuthTokenProvider mAuthTokenProvider;

    HttpService(Builder builder) {
        mContext = builder.mContext;
        // Computed once; okhttp3.HttpUrl.get throws IllegalArgumentException for a malformed
        // community URL, so a bad URL fails at build time rather than on the first fetch.
        mApiUrl = okhttp3.HttpUrl.get(builder.mCommunityUrl).newBuilder().addPathSegments(API_PATH).build();
        mFallbackLocale = builder.mFallbackLocale;
        mInitialLocale = builder.mInitialLocale;
        mClient = builder.mClient;
        mAuthTokenProvider = builder.mAuthTokenProvider;
    }

    public static Builder builder(Context context, String communityUrl, String fallbackLocale,
                                  String initialLocale, HttpClient client) {
        return new Builder(context, communityUrl, fallbackLocale, initialLocale, client);
    }

    @Override
    public boolean isConnected() {
        return Connectivity.isConnected(mContext);
    }

    /** Any resource; the response body is left open for the caller. */
    public Async<HttpResponse> fetch(HttpUrl url, Looper looper) {
        // The converter just wraps the OkHttp response, so unlike getJson nothing closes the body
        // on success, and delivery goes to the looper the caller passes.
        return get(url.toOkHttpUrl(), looper, HttpResponse::new);
    }

    public Async<DataCategoryGroupList> fetchDataCategoryGroups() {
        return getJson(groupsUrl(), DataCategoryGroupsResponse.class, DataCategoryGroupListModel::fromHttp);
    }

    /** The named group; an error 404 when the community has no such group. */
    public Async<DataCategoryGroup> fetchDataCategoryGroup(final String name) {
        // The community is asked for all groups, and the first group whose name matches exactly is
        // returned.
        return getJson(groupsUrl(), DataCategoryGroupsResponse.class, response -> {
            for (DataCategoryGroupsResponse.DataCategoryGroup group : response.getDataCategoryGroups()) {
                if (group.getName().equals(name)) {
                    return DataCategoryGroupModel.fromHttp(group);
                }
            }
            // Thrown inside the converter, so send's catch turns it into the Async error; it does
            // not trigger the fallback-locale retry, which only checks the HTTP status.
            throw new ResponseException("No data category group " + name, 404);
        });
    }

    public Async<DataCategoryList> fetchDataCategories(String group, String rootCategory) {
        okhttp3.HttpUrl url = mApiUrl.newBuilder().addPathSegment("dataCategoryGroups").addPathSegment(group)
                .addPathSegment("dataCategories").addPathSegment(rootCategory)
                .addQueryParameter("sObjectName", "KnowledgeArticleVersion").build();
        // The answer is the root category itself with its children, so the body is parsed as a
        // single DataCategory.
        return getJson(url, DataCategoryGroupsResponse.DataCategory.class, DataCategoryListModel::fromHttp);
    }

    public Async<ArticleList> fetchArticles(ArticleListRequest request) {
        okhttp3.HttpUrl.Builder url = mApiUrl.newBuilder().addPathSegment("knowledgeArticles");
        if (request.getSearchTerm() != null) {
            url.addQueryParameter("q", request.getSearchTerm());
        }
        if (request.getDataCategory() != null) {
            JsonObject categories = new JsonObject();
            // The group is the key and the category the value, e.g. group G and category C send
            // categories={"G":"C"} before URL encoding; the group is only read when a category is
            // set.
            categories.addProperty(request.getDataCategoryGroup(), request.getDataCategory());
            url.addQueryParameter("categories", categories.toString());
        }
        if (request.getQueryMethod() >= 0) {
            url.addQueryParameter("queryMethod", QUERY_METHODS[request.getQueryMethod()]);
        }
        if (request.getSortBy() >= 0) {
            url.addQueryParameter("sort", SORT_FIELDS[request.getSortBy()]);
        }
        if (request.getSortOrder() > 0) {
            url.addQueryParameter("order", SORT_ORDERS[request.getSortOrder()]);
        }
        // Paging parameters are always sent, even when no other filter is set.
        url.addQueryParameter("pageSize", String.valueOf(request.getPageSize()))
                .addQueryParameter("pageNumber", String.valueOf(request.getPageNumber()));
        return getJson(url.build(), ArticlesResponse.class, ArticleListModel::fromHttp);
    }

    public Async<ArticleDetails> fetchArticleDetails(String articleId) {
        okhttp3.HttpUrl url = mApiUrl.newBuilder().addPathSegment("knowledgeArticles").addPathSegment(articleId).build();
        return getJson(url, ArticleDetailsResponse.class, ArticleDetailsModel::fromHttp);
    }

    private okhttp3.HttpUrl groupsUrl() {
        return mApiUrl.newBuilder().addPathSegment("dataCategoryGroups")
                .addQueryParameter("sObjectName", "KnowledgeArticleVersion")
                .addQueryParameter("topCategoriesOnly", "false").build();
    }

    private <R, T> Async<T> getJson(okhttp3.HttpUrl url, final Class<R> type, final Converter<R, T> converter) {
        // JSON results always go to the main looper, whatever thread made the call.
        return get(url, Looper.getMainLooper(), response -> {
            // try-with-resources closes the body after parsing, whether conversion succeeds or
            // throws.
            try (Reader body = response.body().charStream()) {
                return converter.convert(GSON.fromJson(body, type));
            }
        });
    }

    private <T> Async<T> get(okhttp3.HttpUrl url, Looper looper, Converter<Response, T> converter) {
        // The Async is returned at once and filled in later from the handler.
        BasicAsync<T> async = BasicAsync.create();
        send(url, mInitialLocale, new Handler(looper), async, converter);
        return async;
    }

    /**
     * Also called again from its own callback for the fallback locale, reusing the same Async,
     * handler and converter so the caller sees a single result.
     */
    private <T> void send(final okhttp3.HttpUrl url, final String locale, final Handler handler,
                          final BasicAsync<T> async, final Converter<Response, T> converter) {
        Request.Builder request = new Request.Builder().url(url)
                .header("Accept", "application/json")
                .header("Accept-Language", locale.replace('_', '-'));
        if (mAuthTokenProvider != null) {
            // The token is asked for on every send, so a fallback retry calls getAuthToken again;
            // without a provider no Authorization header is sent.
            request.header("Authorization", "Bearer " + mAuthTokenProvider.getAuthToken());
        }
        mClient.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures carry no status code, so they are reported directly and never
                // retried in another locale.
                handler.post(() -> async.setError(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Retries at most once: the retry's locale equals mFallbackLocale, so a second 404
                // falls through to the error path. The first response is closed because its body
                // will never be read.
                if (response.code() == 404 && !locale.equals(mFallbackLocale)) {
                    response.close();
                    send(url, mFallbackLocale, handler, async, converter);
                    return;
                }
                try {
                    if (!response.isSuccessful()) {
                        // Any non-2xx status, such as a 500 or a 404 in the fallback locale,
                        // becomes a ResponseException carrying the request path and code.
                        throw new ResponseException(url.encodedPath(), response.code());
                    }
                    // Conversion and parsing run here on the client's callback thread; posting
                    // only the finished value keeps that work off the handler's looper.
                    final T result = converter.convert(response);
                    handler.post(() -> {
                        // The result is set before complete in one posted task, so observers never
                        // see completion without the value.
                        async.setResult(result);
                        async.complete();
                    });
                } catch (Exception e) {
                    // Closed only on failure; on success the converter decides, and getJson has
                    // already closed the body while fetch leaves it open.
                    response.close();
                    handler.post(() -> async.setError(e));
                }
            }
        });
    }

    interface Converter<F, T> {
        /**
         * Allowed to throw checked exceptions so that IO and parse errors from the body become the
         * Async error in send.
         */
        T convert(F from) throws Exception;
    }

    public static class Builder {
        final Context mContext;
        final String mCommunityUrl;
        final String mFallbackLocale;
        final String mInitialLocale;
        final HttpClient mClient;
        /**
         * Not final because it is optional and set after construction through
         * authenticationProvider.
         */
        AuthTokenProvider mAuthTokenProvider;

        Builder(Context context, String communityUrl, String fallbackLocale, String initialLocale, HttpClient client) {
            mContext = context;
            mCommunityUrl = communityUrl;
            mFallbackLocale = fallbackLocale;
            mInitialLocale = initialLocale;
            mClient = client;
        }

        /**
         * Optional; returns this so the call can be chained before build.
         */
        public Builder authenticationProvider(AuthTokenProvider authTokenProvider) {
            mAuthTokenProvider = authTokenProvider;
            return this;
        }

        public HttpService build() {
            return new HttpService(this);
        }
    }
}
