/*
 * Builds the knowledge UI asynchronously and then serves as the Navigator's host, swapping each
 * screen's view into one FrameLayout container. onCreate configures the core from the community
 * URL string resource and asks for a client. On success it wraps the client in a
 * KnowledgeUIClientImpl with a fixed category group and root, then launches the home screen; on
 * failure it logs and finishes. mUIClient stays null until that result arrives, so back and
 * destroy fall back to the default behaviour before then.
 */
package com.salesforce.android.knowledge.ui.internal.client;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.salesforce.android.knowledge.core.KnowledgeClient;
import com.salesforce.android.knowledge.core.KnowledgeConfiguration;
import com.salesforce.android.knowledge.core.KnowledgeCore;
import com.salesforce.android.knowledge.ui.KnowledgeUIConfiguration;
import com.salesforce.android.knowledge.ui.R;
import com.salesforce.android.knowledge.ui.internal.ViewBinder;
import com.salesforce.android.service.common.utilities.control.Async;
import com.salesforce.android.service.common.utilities.logging.ServiceLogger;
import com.salesforce.android.service.common.utilities.logging.ServiceLogging;

/**
 * Hosts the knowledge screens: creates the knowledge client for the community of the app's setting,
 * then opens the home screen of the configured group.
 */
public class KnowledgeActivity extends AppCompatActivity implements Navigator.Host {
    static final String DATA_CATEGORY_GROUP = "Topics";
    static final String ROOT_DATA_CATEGORY = "Soldezo";
    private static final ServiceLogger log = ServiceLogging.getLogger(KnowledgeActivity.class);

    FrameLayout mContainer;
    /**
     * Null until the async client result arrives, and it stays null if creation fails, so back and
     * destroy check it before use.
     */
    KnowledgeUIClientImpl mUIClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContainer = new FrameLayout(this);
        mContainer.setId(R.id.knowledge_screen_container);
        setContentView(mContainer);

        KnowledgeCore.configure(KnowledgeConfiguration.create(getString(R.string.knowledge_community_url)))
                .createClient(this)
                .onResult(new Async.ResultHandler<KnowledgeClient>() {
                    @Override
                    public void handleResult(Async<?> async, KnowledgeClient client) {
                        // The client can arrive after the user has already left; screens are not
                        // built into a finishing activity.
                        if (isFinishing()) {
                            return;
                        }
                        mUIClient = new KnowledgeUIClientImpl(KnowledgeActivity.this, client,
                                KnowledgeUIConfiguration.create(DATA_CATEGORY_GROUP, ROOT_DATA_CATEGORY));
                        // The navigator is created together with the UI client, so home can be
                        // opened at once, with this activity as the host that shows it.
                        mUIClient.getNavigator().launchHome();
                    }
                })
                .onError(new Async.ErrorHandler() {
                    @Override
                    public void handleError(Async<?> async, Throwable error) {
                        log.error("Knowledge client not created", error);
                        // Without a client there is nothing to show, so the activity closes rather
                        // than staying blank.
                        finish();
                    }
                });
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void show(ViewBinder binder, Bundle savedState) {
        // Only one screen's view is in the container at a time; the previous one is removed before
        // the next is inflated.
        mContainer.removeAllViews();
        View view = binder.onCreateView(LayoutInflater.from(this), mContainer, savedState);
        mContainer.addView(view);
        // Restores state after the view is attached, using the same bundle passed to onCreateView;
        // the Navigator passes each screen its own saved bundle.
        binder.onViewStateRestored(savedState);
        // getBackgroundColor supplies a resource id here, because setBackgroundResource takes an
        // id rather than a colour value.
        mContainer.setBackgroundResource(binder.getBackgroundColor());
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Once screens exist, back pops the navigator's stack, and the navigator closes this
        // activity when the last screen goes.
        if (mUIClient != null) {
            mUIClient.getNavigator().navigateBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Gives every remaining presenter its onDestroy; skipped when the client never arrived.
        if (mUIClient != null) {
            mUIClient.getNavigator().destroy();
        }
        super.onDestroy();
    }
}
