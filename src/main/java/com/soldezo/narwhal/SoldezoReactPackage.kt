package com.soldezo.narwhal

import android.content.Context
import com.elrodor.rnlocalresource.RNLocalResourceModule
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.salesforce.android.knowledge.core.KnowledgeClient
import com.salesforce.android.knowledge.core.KnowledgeConfiguration
import com.salesforce.android.knowledge.core.KnowledgeCore
import com.salesforce.android.service.common.utilities.control.Async
import com.soldezo.androidapp.R
import com.soldezo.orca.platform.auth.AuthSessionManager
import com.soldezo.reactnative.uel.UelLogger
import com.soldezo.reactnative.uel.UelModule
import com.soldezo.rnappconfig.AppConfigStore
import com.soldezo.rnsalesforce.Knowledge
import com.soldezo.rnsalesforce.KnowledgeArticleViewManager
import com.soldezo.rnsalesforce.LiveagentLauncher

/**
 * The app's own React Native package: every native module and view manager the JS screens use.
 * The bridge hands it to the host fragment.
 */
class SoldezoReactPackage(private val appConfig: AppConfigStore, private val sessions: AuthSessionManager) : ReactPackage {
    /**
     * Made on first use and then reused, so the module and the article view manager share one
     * client that is configured only once.
     */
    private var knowledgeClient: Async<KnowledgeClient>? = null

    /** The one knowledge client of the community the app's setting names, shared by the module and the article view. */
    private fun knowledgeClient(context: Context): Async<KnowledgeClient> = knowledgeClient
        ?: KnowledgeCore.configure(KnowledgeConfiguration.create(context.getString(R.string.knowledge_community_url)))
            .createClient(context).also { knowledgeClient = it }

    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> = listOf(
        AuthModule(reactContext),
        ShellModule(reactContext, appConfig.environment.domain),
        UelModule(reactContext, UelLogger(reactContext)),
        RNLocalResourceModule(reactContext),
        Knowledge(reactContext, knowledgeClient(reactContext)),
        LiveagentLauncher(reactContext)
    )

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*>> = listOf(
        KnowledgeArticleViewManager(knowledgeClient(reactContext)),
        // A quiz's requests carry the session signed in when the view is made.
        OutOfWalletViewManager { context, listener -> OutOfWalletView(context, listener, sessions.api()) }
    )
}
