/*
 * Implements the knowledge client by turning each request type into an operation from an
 * OperationFactory, starting it at once and handing back its asynchronous result. Every operation
 * shares the same database and HTTP service, and article-detail operations also get the offline
 * resource cacher. The Builder fills in any collaborator not supplied beforehand, in dependency
 * order: the HTTP client comes before the HTTP service, and the HTTP service before the offline
 * resource cacher.
 */
package com.salesforce.android.knowledge.core.internal.client;

import android.content.Context;

import com.salesforce.android.knowledge.core.KnowledgeClient;
import com.salesforce.android.knowledge.core.KnowledgeConfiguration;
import com.salesforce.android.knowledge.core.internal.db.KnowledgeDatabase;
import com.salesforce.android.knowledge.core.internal.http.HttpService;
import com.salesforce.android.knowledge.core.internal.operations.OperationFactory;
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
import com.salesforce.android.service.common.http.HttpClient;
import com.salesforce.android.service.common.http.HttpFactory;
import com.salesforce.android.service.common.utilities.control.Async;

import java.security.GeneralSecurityException;
import java.util.Collections;

import okhttp3.ConnectionSpec;
import okhttp3.TlsVersion;

public class KnowledgeClientImpl implements KnowledgeClient {
    private final KnowledgeConfiguration mConfiguration;
    private final KnowledgeDatabase mDatabase;
    private final HttpService mHttpService;
    private final OperationFactory mOperationFactory;
    private final OfflineResourceCacher mOfflineResourceCacher;

    KnowledgeClientImpl(final Builder builder) {
        mConfiguration = builder.mConfig;
        mHttpService = builder.mHttpService;
        mDatabase = builder.mDatabase;
        mOperationFactory = builder.mOperationFactory;
        mOfflineResourceCacher = builder.mOfflineResourceCacher;
    }

    public static Builder builder(KnowledgeConfiguration configuration) {
        return new Builder(configuration);
    }

    @Override
    public String getCommunityUrl() {
        return mConfiguration.getCommunityUrl();
    }

    @Override
    public OfflineResourceCacher getResourceCacher() {
        return mOfflineResourceCacher;
    }

    @Override
    public Async<DataCategoryGroup> submit(DataCategoryGroupRequest request) {
        // Each call creates a fresh operation and starts it immediately, so submitting the same
        // request twice runs two independent operations that share this client's database and HTTP
        // service.
        return mOperationFactory.fetchDataCategoryGroup(request, mDatabase, mHttpService).start().getReturnValue();
    }

    @Override
    public Async<DataCategoryGroupList> submit(DataCategoryGroupListRequest request) {
        return mOperationFactory.fetchDataCategoryGroupList(request, mDatabase, mHttpService).start().getReturnValue();
    }

    @Override
    public Async<ArticleList> submit(ArticleListRequest request) {
        return mOperationFactory.fetchArticles(request, mDatabase, mHttpService).start().getReturnValue();
    }

    @Override
    public Async<ArticleDetails> submit(ArticleDetailRequest request) {
        // Only the article-detail request also receives the offline resource cacher, alongside the
        // shared database and HTTP service.
        return mOperationFactory.fetchArticleDetails(request, mDatabase, mHttpService, mOfflineResourceCacher).start().getReturnValue();
    }

    @Override
    public Async<DataCategoryList> submit(DataCategoriesRequest request) {
        return mOperationFactory.fetchDataCategories(request, mDatabase, mHttpService).start().getReturnValue();
    }

    public static class Builder {
        final KnowledgeConfiguration mConfig;

        HttpClient mHttpClient;
        OperationFactory mOperationFactory;
        KnowledgeDatabase mDatabase;
        HttpService mHttpService;
        OfflineResourceCacher mOfflineResourceCacher;

        Builder(KnowledgeConfiguration configuration) {
            mConfig = configuration;
        }

        /**
         * Builds only the collaborators still null, so any injected through the package-private
         * setters are kept. The database and HTTP service get the application context, while the
         * cacher receives the context exactly as passed.
         */
        public KnowledgeClientImpl build(final Context context) throws GeneralSecurityException {
            if (mDatabase == null) {
                // The database is scoped to the configuration's authenticated user, which is null
                // when withAuthConfig was never called on the configuration builder.
                mDatabase = KnowledgeDatabase.builder().with(context.getApplicationContext()).forUser(mConfig.getAuthenticatedUser()).build();
            }

            if (mOperationFactory == null) {
                mOperationFactory = new OperationFactory();
            }

            if (mHttpClient == null) {
                // Starts from the modern TLS spec but limits the protocol version to TLS 1.2.
                // Because this is the only spec in the list, connections that cannot negotiate it,
                // including plain-text ones, are not allowed by the default client.
                final ConnectionSpec spec = new ConnectionSpec
                    .Builder(ConnectionSpec.MODERN_TLS)
                    .tlsVersions(TlsVersion.TLS_1_2)
                    .build();

                mHttpClient = HttpFactory.client()
                    .connectionSpecs(Collections.singletonList(spec))
                    .build();
            }

            if (mHttpService == null) {
                // Needs mHttpClient, so this step must run after the client step. Locales and
                // community URL come straight from the configuration, and the token provider may
                // be null when no auth config was set.
                mHttpService = HttpService.builder(context.getApplicationContext(),
                        mConfig.getCommunityUrl(),
                        mConfig.getFallbackLocale(),
                        mConfig.getInitialLocale(),
                        mHttpClient)
                    .authenticationProvider(mConfig.getAuthTokenProvider())
                    .build();
            }

            if (mOfflineResourceCacher == null) {
                // Depends on the HTTP service built or injected just above, so it has to come
                // last. It shares the same configuration and user as the database.
                mOfflineResourceCacher = new OfflineResourceCacher.Builder()
                    .with(context)
                    .withConfig(mConfig)
                    .forUser(mConfig.getAuthenticatedUser())
                    .httpService(mHttpService)
                    .build();
            }
            return new KnowledgeClientImpl(this);
        }

        /**
         * @param httpClient a HttpClient that will be used by the HttpService
         * @return Builder object with the httpClient set on it
         */
        Builder httpClient(HttpClient httpClient) {
            // These package-private setters let a caller in this package substitute collaborators
            // before build; anything left unset gets the default described in build.
            mHttpClient = httpClient;
            return this;
        }

        Builder httpService(HttpService httpService) {
            mHttpService = httpService;
            return this;
        }

        Builder knowledgeDatabase(KnowledgeDatabase knowledgeDatabase) {
            mDatabase = knowledgeDatabase;
            return this;
        }

        Builder offlineCacher(OfflineResourceCacher offlineResourceCacher) {
            mOfflineResourceCacher = offlineResourceCacher;
            return this;
        }

        Builder operationFactory(OperationFactory operationFactory) {
            mOperationFactory = operationFactory;
            return this;
        }
    }
}
