/*
 * Downloads the resources that knowledge articles reference, or one given URL, and stores them in
 * an OfflineResourceCache. Each public entry point first checks the offline config's enabled flag.
 * It then queues a Job that fetches each target through HttpService, maps the response body into a
 * Resource and chains a second queued Job that writes it under the target's key. A failed fetch
 * becomes an empty Resource, except a 401 or 503 on an RtaImageResourceTarget, which flags the
 * target and fetches it again from its plain URL. The constructor copies its collaborators from a
 * Builder, whose build() fills in defaults.
 */
package com.salesforce.android.knowledge.core.offline;

import android.content.Context;
import android.os.Looper;

import com.salesforce.android.knowledge.core.KnowledgeConfiguration;
import com.salesforce.android.knowledge.core.internal.http.HttpService;
import com.salesforce.android.knowledge.core.model.ArticleDetails;
import com.salesforce.android.service.common.http.AuthenticatedUser;
import com.salesforce.android.service.common.http.HttpResponse;
import com.salesforce.android.service.common.http.HttpUrl;
import com.salesforce.android.service.common.http.ResponseException;
import com.salesforce.android.service.common.utilities.control.Async;
import com.salesforce.android.service.common.utilities.control.BasicAsync;
import com.salesforce.android.service.common.utilities.control.ResultReceiver;
import com.salesforce.android.service.common.utilities.functional.Function;
import com.salesforce.android.service.common.utilities.logging.ServiceLogger;
import com.salesforce.android.service.common.utilities.logging.ServiceLogging;
import com.salesforce.android.service.common.utilities.threading.Job;
import com.salesforce.android.service.common.utilities.threading.JobQueue;
import com.salesforce.android.service.common.utilities.threading.PriorityThreadFactory;
import com.salesforce.android.service.common.utilities.validation.Arguments;

import okio.BufferedSource;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executors;

public class OfflineResourceCacher {
    protected static ServiceLogger log = ServiceLogging.getLogger(OfflineResourceCacher.class);

    protected final ArticleParser mArticleParser;
    protected final OfflineResourceCache mCache;
    private final OfflineResourceConfig mConfig;
    protected final HttpService mHttpService;
    protected final JobQueue mJobQueue;

    /**
     * Handed to every mHttpService.fetch call and to the mJobQueue.add calls of the public entry
     * points; writeToCache jobs are queued without it.
     */
    protected final Looper mLooper;

    OfflineResourceCacher(Builder builder) {
        // Only the offline section of the configuration is kept, and its enabled() gates both
        // public entry points.
        mConfig = builder.mKnowledgeConfiguration.getOfflineResourceConfig();
        mCache = builder.mCache;
        mJobQueue = builder.mJobQueue;
        mHttpService = builder.mHttpService;
        mArticleParser = builder.mArticleParser;
        mLooper = builder.mLooper;
    }

    /**
     * Picks the URL to request: an RtaImageResourceTarget not yet flagged as publicly accessible
     * uses its access-controlled URL, while any other target, including a flagged one, uses its
     * plain URL. A new RtaImageResourceTarget starts unflagged, so its first fetch goes to the
     * access-controlled URL.
     */
    protected static HttpUrl getResourceUrl(ResourceTarget target) {
        return target instanceof RtaImageResourceTarget &&
                !((RtaImageResourceTarget) target).isProbablyPubliclyAccessible() ?
                ((RtaImageResourceTarget) target).getAccessControlledUrl() :
                target.getUrl();
    }

    /**
     * True only for a ResponseException with code 401 or 503 on an RtaImageResourceTarget;
     * fetchResource uses this to decide whether to flag the target and refetch.
     */
    protected static boolean isRtaImageProbablyPubliclyAccessible(Throwable error, ResourceTarget target) {
        return error instanceof ResponseException &&
                target instanceof RtaImageResourceTarget &&
                (((ResponseException) error).getErrorCode() == 401 || ((ResponseException) error).getErrorCode() == 503);
    }

    /**
     * Builds the mapping step that pairs a downloaded body with its target, so the later save step
     * can take the cache key from it.
     */
    Function<BufferedSource, Resource> compileResource(final ResourceTarget target) {
        return new Function<BufferedSource, Resource>() {
            @Override
            public Resource apply(BufferedSource bufferedSource) {
                return new Resource(target, bufferedSource);
            }
        };
    }

    /**
     * Downloads and caches all eligible resources
     *
     * @param details {@link ArticleDetails}
     * @return The success or failure of this method
     */
    public Async<Void> downloadAndCacheAllResources(ArticleDetails details) {
        // With caching disabled, no parsing, fetching or queuing happens at all.
        if (!mConfig.enabled()) {
            return BasicAsync.immediate();
        }

        // rootAsync mirrors the queued job: the handlers below complete it or give it the job's
        // error, and it is the only entry in workers.
        final BasicAsync rootAsync = BasicAsync.create();
        List<Async<?>> workers = new LinkedList<>();
        workers.add(rootAsync);

        mJobQueue.add(fetchAndCacheByArticleDetails(details), mLooper)
                .onComplete(new Async.CompletionHandler() {
                    @Override
                    public void handleComplete(Async<?> async) {
                        rootAsync.complete();
                    }
                })
                .onError(new Async.ErrorHandler() {
                    @Override
                    public void handleError(Async<?> async, Throwable error) {
                        rootAsync.setError(error);
                    }
                });

        return BasicAsync.all(workers);
    }

    /**
     * Downloads and caches a specific resource
     *
     * @param url The location to the image
     * @return The success or failure of this method
     */
    public Async<Void> downloadAndCacheResource(String url) {
        if (!mConfig.enabled()) {
            return BasicAsync.immediate();
        }

        // Unlike the article path, this returns the queued job's own Async directly.
        return mJobQueue.add(fetchAndCacheByUrl(url), mLooper);
    }

    Job<Void> fetchAndCacheByArticleDetails(final ArticleDetails articleDetails) {
        return new Job<Void>() {
            @Override
            public void execute(ResultReceiver<Void> caller) {
                // The parser decides which resources count; an empty list leaves saveWorkers
                // empty.
                List<ResourceTarget> resourceTargets = mArticleParser.parseResources(articleDetails);
                List<Async<?>> saveWorkers = new LinkedList<>();
                for (ResourceTarget target : resourceTargets) {
                    log.trace("Fetching {}", target);
                    // Each target gets its own fetch-then-save chain, and the combined Async of
                    // all chains is piped into caller below.
                    saveWorkers.add(fetchResource(target)
                            .chain(save()));
                }

                BasicAsync.all(saveWorkers).pipe(caller);
            }
        };
    }

    Job<Void> fetchAndCacheByUrl(final String url) {
        return new Job<Void>() {
            @Override
            public void execute(ResultReceiver<Void> caller) {
                // The string is parsed into an HttpUrl by the article parser and wrapped as a
                // plain ResourceTarget, so the RtaImageResourceTarget fallback in fetchResource
                // never applies on this path.
                ResourceTarget target = new ResourceTarget(mArticleParser.parseUrl(url));

                fetchResource(target)
                        .chain(save())
                        .pipe(caller);
            }
        };
    }

    /**
     * Requests getResourceUrl(target), turns the response body into a BufferedSource and then a
     * Resource, and forwards result and completion into async. The async is created up front so
     * the error handler can redirect it to a second fetch.
     */
    Async<Resource> fetchResource(final ResourceTarget target) {
        final BasicAsync<Resource> async = BasicAsync.create();
        HttpUrl url = getResourceUrl(target);

        mHttpService.fetch(url, mLooper)
                .map(obtainImageBuffer())
                .map(compileResource(target))
                .onResult(new Async.ResultHandler<Resource>() {
                    @Override
                    public void handleResult(Async<?> asyncWorkflow, Resource resource) {
                        async.setResult(resource);
                    }
                })
                .onComplete(new Async.CompletionHandler() {
                    @Override
                    public void handleComplete(Async<?> asyncWorkflow) {
                        async.complete();
                    }
                })
                .onError(new Async.ErrorHandler() {
                    @Override
                    public void handleError(Async<?> asyncWorkflow, Throwable error) {
                        // Example: an RtaImageResourceTarget whose access-controlled URL answers
                        // 401 is flagged, so the recursive fetchResource call requests
                        // target.getUrl() instead, and its outcome is piped into this same async.
                        if (isRtaImageProbablyPubliclyAccessible(error, target)) {
                            ((RtaImageResourceTarget) target).setProbablyPubliclyAccessible(true);
                            fetchResource(target).pipe(async);
                        } else {
                            // A failed fetch yields a Resource without data; writeToCache
                            // then completes instead of reporting an error.
                            async.setResult(new Resource(target, null));
                            async.complete();
                        }
                    }
                });

        return async;
    }

    public OfflineResourceCache getCache() {
        return mCache;
    }

    /**
     * Takes the body as an okio BufferedSource; the stream is consumed later, when writeToCache
     * hands it to the cache.
     */
    Function<HttpResponse, BufferedSource> obtainImageBuffer() {
        return new Function<HttpResponse, BufferedSource>() {
            @Override
            public BufferedSource apply(HttpResponse httpResponse) {
                return httpResponse.body().source();
            }
        };
    }

    /**
     * Chained after a fetch: each Resource becomes its own writeToCache job on mJobQueue.
     */
    Function<Resource, Async<Void>> save() {
        return new Function<Resource, Async<Void>>() {
            @Override
            public Async<Void> apply(Resource resource) {
                return mJobQueue.add(writeToCache(resource));
            }
        };
    }

    /**
     * Writes one resource under its key, which is the full URL string of its target.
     */
    Job<Void> writeToCache(final Resource resource) {
        return new Job<Void>() {
            @Override
            public void execute(ResultReceiver<Void> caller) {
                if (resource.getBufferedSource() == null) {
                    // Only the key is logged, and nothing is written for it.
                    log.warn("Unable to cache {}", resource.getKey());
                    caller.complete();
                    return;
                }

                try {
                    mCache.putResource(resource.getKey(), resource.getBufferedSource());
                } catch (Throwable t) {
                    caller.setError(t);
                }
                caller.complete();
            }
        };
    }

    /**
     * Collects collaborators; articleParser, cache, jobQueue and looper are package-private
     * setters, and the remaining setters are public.
     */
    public static class Builder {
        protected ArticleParser mArticleParser;
        /**
         * Used only when build() creates the cache itself; it is ignored when cache() supplied
         * one.
         */
        protected AuthenticatedUser mAuthenticatedUser;
        protected OfflineResourceCache mCache;
        protected Context mContext;
        protected HttpService mHttpService;
        protected JobQueue mJobQueue;
        protected KnowledgeConfiguration mKnowledgeConfiguration;
        protected Looper mLooper;

        Builder articleParser(ArticleParser val) {
            mArticleParser = val;
            return this;
        }

        public OfflineResourceCacher build() {
            // Context, configuration and HTTP service are required, and everything else gets a
            // default below.
            Arguments.checkNotNull(mContext);
            Arguments.checkNotNull(mKnowledgeConfiguration);
            Arguments.checkNotNull(mHttpService);
            if (mJobQueue == null) {
                // The default queue is a fixed pool of concurrentRequests background-priority
                // threads. OfflineResourceConfig.disabled() reports 1, so even a disabled config
                // gives a valid pool size.
                mJobQueue = new JobQueue(Executors.newFixedThreadPool(
                        mKnowledgeConfiguration.getOfflineResourceConfig().concurrentRequests(),
                        PriorityThreadFactory.background()));
            }
            if (mCache == null) {
                // A created cache is handed the same job queue as the downloader.
                mCache = new OfflineResourceCache.Builder()
                        .with(mContext)
                        .withConfig(mKnowledgeConfiguration.getOfflineResourceConfig())
                        .forUser(mAuthenticatedUser)
                        .jobQueue(mJobQueue)
                        .build();
            }
            if (mArticleParser == null) {
                // The default parser resolves against the configuration's community URL.
                mArticleParser = new ArticleParser(mKnowledgeConfiguration.getCommunityUrl());
            }
            if (mLooper == null) {
                // Looper.myLooper() is null on a thread without a looper, so one is prepared
                // first; the looper always comes from the thread that calls build().
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                mLooper = Looper.myLooper();
            }

            return new OfflineResourceCacher(this);
        }

        Builder cache(OfflineResourceCache val) {
            mCache = val;
            return this;
        }

        public Builder forUser(AuthenticatedUser val) {
            mAuthenticatedUser = val;
            return this;
        }

        public Builder httpService(HttpService val) {
            mHttpService = val;
            return this;
        }

        Builder jobQueue(JobQueue val) {
            mJobQueue = val;
            return this;
        }

        Builder looper(Looper val) {
            mLooper = val;
            return this;
        }

        public Builder with(Context context) {
            mContext = context;
            return this;
        }

        public Builder withConfig(KnowledgeConfiguration config) {
            mKnowledgeConfiguration = config;
            return this;
        }
    }
}
