package com.salesforce.android.knowledge.core;

import android.content.Context;

import com.salesforce.android.knowledge.core.internal.client.KnowledgeClientImpl;
import com.salesforce.android.knowledge.core.internal.db.KnowledgeDatabase;
import com.salesforce.android.knowledge.core.offline.OfflineResourceCache;
import com.salesforce.android.service.common.http.AuthenticatedUser;
import com.salesforce.android.service.common.utilities.control.Async;
import com.salesforce.android.service.common.utilities.control.BasicAsync;
import com.salesforce.android.service.common.utilities.functional.Function;

import java.security.GeneralSecurityException;

/**
 * The entry point for making calls to the Knowledge SDK
 */
public final class KnowledgeCore {
    private final KnowledgeConfiguration mConfiguration;

    /**
     * Create the Core with configuration to be used for each client.
     *
     * @param configuration configuration used for each created client
     */
    private KnowledgeCore(final KnowledgeConfiguration configuration) {
        mConfiguration = configuration;
    }

    /**
     * Clear out the database, as well as all offline resource for the given user
     */
    public static void clearCacheForUser(final Context context,
                                         final AuthenticatedUser user) {
        // The database is cleared before the offline files. Both are scoped to the user given
        // here, not to a configured client.
        KnowledgeDatabase.builder().with(context).forUser(user).build().clearCacheForCurrentUser();
        OfflineResourceCache.clearCache(context, user);
    }

    /**
     * Configure the SDK with required information
     *
     * @param configuration holding necessary pieces of configuration of locale and communityUrl
     *
     * @return Core object to be able to create clients with
     */
    public static KnowledgeCore configure(final KnowledgeConfiguration configuration) {
        return new KnowledgeCore(configuration);
    }

    /**
     * Delete the entire SDK database and image cache for all users.
     *
     * @param context android Context
     */
    public static void deleteCache(final Context context) {
        // The database is built without forUser, so this covers every user's data.
        KnowledgeDatabase.builder().with(context).build().deleteCacheForAllUsers();
        OfflineResourceCache.deleteCache(context);
    }

    /**
     * Delete the entire database and offline resource cache for the user.
     *
     * @param context android Context
     * @param user AuthenticatedUser holding the userId and orgId that the client will be associated
     *                with.
     */
    public static void deleteCacheForUser(final Context context,
                                           final AuthenticatedUser user) {
        KnowledgeDatabase.builder().with(context).forUser(user).build().deleteCacheForCurrentUser();
        OfflineResourceCache.deleteCache(context, user);
    }

    /**
     * Create a {@link KnowledgeClient} with the configuration that was set up.
     *
     * @param context android context to be able to handle any resource process.
     * @return Async that yields the client once its offline resource cache is initialized
     */
    public Async<KnowledgeClient> createClient(final Context context) {
        try {
            final KnowledgeClient knowledgeClient = KnowledgeClientImpl.builder(mConfiguration).build(context);
            // The client is handed out only after its offline resource cache has finished init().
            // An init failure surfaces through the returned Async, not as a thrown exception.
            return knowledgeClient.getResourceCacher().getCache().init().map(new Function<OfflineResourceCache, KnowledgeClient>() {
                @Override
                public KnowledgeClient apply(OfflineResourceCache input) {
                    return knowledgeClient;
                }
            });
        } catch (GeneralSecurityException e) {
            return BasicAsync.error(e);
        }
    }
}
