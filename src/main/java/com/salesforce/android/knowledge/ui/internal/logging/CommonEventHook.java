/*
 * Turns app background changes, connectivity changes and orientation changes into log events
 * tagged with the product id and correlation id, and hands them to one Listener. The background
 * tracker exists from construction, while the orientation and connectivity trackers are built in
 * start(context) with this object as their listener. stop shuts the background tracker and tears
 * down and nulls the other two, so their teardown is skipped when start never ran or stop runs
 * twice. Events produced while no listener is set are discarded.
 */
package com.salesforce.android.knowledge.ui.internal.logging;

import android.content.Context;

import com.salesforce.android.service.common.liveagentlogging.event.BackgroundedEvent;
import com.salesforce.android.service.common.liveagentlogging.event.BaseEvent;
import com.salesforce.android.service.common.liveagentlogging.event.ConnectivityEvent;
import com.salesforce.android.service.common.liveagentlogging.event.OrientationEvent;
import com.salesforce.android.service.common.utilities.activity.ActivityTracker;
import com.salesforce.android.service.common.utilities.internal.android.BackgroundTracker;
import com.salesforce.android.service.common.utilities.internal.connectivity.ConnectionInfo;
import com.salesforce.android.service.common.utilities.internal.connectivity.ConnectivityState;
import com.salesforce.android.service.common.utilities.internal.connectivity.ConnectivityTracker;
import com.salesforce.android.service.common.utilities.internal.device.OrientationTracker;
import com.salesforce.android.service.common.utilities.spatial.Orientation;

class CommonEventHook implements BackgroundTracker.Listener,
        ConnectivityTracker.Listener, OrientationTracker.Listener {
    /**
     * Copied into every emitted event so all events from one logger share the same id.
     */
    private final String mCorrelationId;
    private final BackgroundTracker mBackgroundTracker;

    private Listener mListener;

    // Tracker listeners
    private OrientationTracker mOrientationTracker;
    private ConnectivityTracker mConnectivityTracker;

    CommonEventHook(BackgroundTracker backgroundTracker, String correlationId) {
        mBackgroundTracker = backgroundTracker;
        mCorrelationId = correlationId;
    }

    /**
     * Only the background tracker can be built here from the activity tracker; the other two need
     * a Context and wait for start.
     */
    static CommonEventHook create(ActivityTracker activityTracker,
                                  String correlationId) {
        final BackgroundTracker backgroundTracker = BackgroundTracker.create(activityTracker);
        return new CommonEventHook(backgroundTracker, correlationId);
    }

    private void emit(BaseEvent event) {
        // No listener means the event is dropped, not buffered.
        if (mListener != null) {
            mListener.onCommonLogEvent(event);
        }
    }

    // Backgrounding

    @Override
    public void onBackgroundChange(boolean isBackgrounded) {
        emit(new BackgroundedEvent(LiveAgentKnowledgeLogger.PRODUCT_ID,
                mCorrelationId,
                isBackgrounded));
    }

    // Connectivity

    @Override
    public void onConnectivityChanged(ConnectionInfo connectionInfo,
            ConnectivityState oldState,
            ConnectivityState newState) {
        // Only the technology enum name and the radio name are recorded; the old and new
        // connectivity states are not used.
        final String connectionType = connectionInfo.getTechnology().name();
        final String radioType = connectionInfo.getRadioType().getRadioName();

        emit(new ConnectivityEvent(LiveAgentKnowledgeLogger.PRODUCT_ID,
                mCorrelationId,
                connectionType,
                radioType));
    }

    // Orientation

    @Override
    public void onOrientationChange(Orientation newOrientation) {
        emit(new OrientationEvent(LiveAgentKnowledgeLogger.PRODUCT_ID,
                mCorrelationId,
                newOrientation));
    }

    /* pp */ void setListener(Listener listener) {
        mListener = listener;
    }

    /* pp */ void start(Context context) {
        // Start all the trackers
        mOrientationTracker = new OrientationTracker.Builder()
                .with(context)
                .listener(this)
                .build();

        mConnectivityTracker = new ConnectivityTracker.Builder()
                .build(context, this);

        // Registered as listener first, then started, so changes reported from start onward reach
        // this hook.
        mBackgroundTracker.addListener(this);
        mBackgroundTracker.start();
    }

    /* pp */ void stop() {
        // Stop all the trackers
        mBackgroundTracker.stop();
        // Null when start never ran or after an earlier stop, which makes repeated stop calls skip
        // the teardown.
        if (mOrientationTracker != null) {
            mOrientationTracker.teardown();
            mOrientationTracker = null;
        }

        if (mConnectivityTracker != null) {
            mConnectivityTracker.teardown();
            mConnectivityTracker = null;
        }
    }

    interface Listener {
        void onCommonLogEvent(BaseEvent event);
    }
}
