/*
 * Bundles the core knowledge client, the UI configuration and a Navigator for one host, and hands
 * them to the presenters that the Navigator builds. The Navigator gets this instance, so every
 * screen it opens reaches the same client and settings.
 */
package com.salesforce.android.knowledge.ui.internal.client;

import android.content.Context;

import com.salesforce.android.knowledge.core.KnowledgeClient;
import com.salesforce.android.knowledge.ui.KnowledgeImageProvider;
import com.salesforce.android.knowledge.ui.KnowledgeUIConfiguration;
import com.salesforce.android.knowledge.ui.internal.util.Connectivity;

/** What the knowledge screens' presenters are built from: the core client, settings, navigation. */
public class KnowledgeUIClientImpl {
    private final KnowledgeClient mKnowledgeCoreClient;
    private final KnowledgeUIConfiguration mConfiguration;
    private final Navigator mNavigator;

    KnowledgeUIClientImpl(Navigator.Host host, KnowledgeClient knowledgeCoreClient,
            KnowledgeUIConfiguration configuration) {
        mKnowledgeCoreClient = knowledgeCoreClient;
        mConfiguration = configuration;
        mNavigator = new Navigator(this, host);
    }

    public KnowledgeClient getKnowledgeCoreClient() {
        return mKnowledgeCoreClient;
    }

    public KnowledgeUIConfiguration getConfiguration() {
        return mConfiguration;
    }

    public KnowledgeImageProvider getImageProvider() {
        // Read from the configuration on each call rather than stored here.
        return mConfiguration.getImageProvider();
    }

    public Navigator getNavigator() {
        return mNavigator;
    }

    public boolean isConnected(Context context) {
        // Needs a Context from the caller; the search presenter passes its view's.
        return Connectivity.isConnected(context);
    }

    /** Leaves every knowledge screen. */
    public void closeUI() {
        // The navigator destroys every screen's presenter before it tells the host to close.
        mNavigator.close();
    }
}
