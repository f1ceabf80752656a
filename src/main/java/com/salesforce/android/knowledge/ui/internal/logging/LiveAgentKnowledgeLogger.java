/*
 * Collects knowledge UI log events from the analytics hook, the common event hook and its own
 * device and battery events, and sends them to a Live Agent logging session. start binds a
 * LiveAgentLogger asynchronously; events logged before the session arrives in startLogging are
 * kept in mEventBuffer, then queued to the session in order and the buffer cleared. The session's
 * onConnected callback triggers the actual flush. stop detaches both hooks and unbinds the logger,
 * after which events are buffered again and a later start can bind anew. One correlation id made
 * in create is shared by all three event sources.
 */
package com.salesforce.android.knowledge.ui.internal.logging;

import android.content.Context;

import com.salesforce.android.service.common.liveagentlogging.LiveAgentLogger;
import com.salesforce.android.service.common.liveagentlogging.LiveAgentLoggingConfiguration;
import com.salesforce.android.service.common.liveagentlogging.LiveAgentLoggingSession;
import com.salesforce.android.service.common.liveagentlogging.event.BaseEvent;
import com.salesforce.android.service.common.liveagentlogging.event.BatteryEvent;
import com.salesforce.android.service.common.liveagentlogging.event.DeviceEvent;
import com.salesforce.android.service.common.liveagentlogging.internal.response.BatchedEventsResponse;
import com.salesforce.android.service.common.utilities.activity.ActivityTracker;
import com.salesforce.android.service.common.utilities.control.Async;
import com.salesforce.android.service.common.utilities.internal.android.UUIDProvider;
import com.salesforce.android.service.common.utilities.internal.device.BatteryLevelTracker;
import com.salesforce.android.service.common.utilities.internal.device.DeviceInfoLoader;
import com.salesforce.android.service.common.utilities.logging.ServiceLogger;
import com.salesforce.android.service.common.utilities.logging.ServiceLogging;

import java.util.ArrayList;
import java.util.List;

public class LiveAgentKnowledgeLogger implements
        LiveAgentLoggingSession.Listener,
        AnalyticsHook.Listener,
        CommonEventHook.Listener {
    /* pp */ static final String PRODUCT_ID = "KB";
    private static final ServiceLogger log = ServiceLogging.getLogger(LiveAgentKnowledgeLogger.class);
    private final AnalyticsHook mAnalyticsHook;
    private final CommonEventHook mCommonEventHook;
    private final String mCorrelationId;
    /**
     * Events logged while no session exists, kept in arrival order until startLogging hands them
     * over.
     */
    private final List<BaseEvent> mEventBuffer = new ArrayList<>();
    // Builder for deviceInfo/logger for injecting
    private final DeviceInfoLoader.Builder mDeviceInfoBuilder;
    /**
     * Both builders come through the package constructor so a different loader or logger can be
     * supplied there.
     */
    private final LiveAgentLogger.Builder mLoggerBuilder;

    // Our logger
    private LiveAgentLogger mLogger;

    // The session we are logging into
    private LiveAgentLoggingSession mLoggingSession;

    LiveAgentKnowledgeLogger(String correlationId,
                             CommonEventHook generalEventHook,
                             AnalyticsHook analyticsHook,
                             DeviceInfoLoader.Builder loaderBuilder,
                             LiveAgentLogger.Builder loggerBuilder) {
        mCorrelationId = correlationId;
        mAnalyticsHook = analyticsHook;
        mCommonEventHook = generalEventHook;
        mDeviceInfoBuilder = loaderBuilder;
        mLoggerBuilder = loggerBuilder;
    }

    public static LiveAgentKnowledgeLogger create(String orgId,
                                                  String deploymentId,
                                                  String knowledgeDiD,
                                                  ActivityTracker activityTracker) {
        final KbBasicInfo basicInfo = new KbBasicInfo(orgId, deploymentId, knowledgeDiD, false);
        // A fresh random id per logger instance; it is handed to the translator and the common
        // hook, so every event carries it.
        final String correlationId = new UUIDProvider().randomUUID().toString();

        final AnalyticsHook analyticsHook = new AnalyticsHook();
        final Translator translator = new Translator();
        // The translator registers its per-type translations on the analytics hook, giving them
        // the basic info and correlation id.
        translator.registerWith(basicInfo, correlationId, analyticsHook);

        final CommonEventHook commonEventHook = CommonEventHook.create(activityTracker, correlationId);
        return new LiveAgentKnowledgeLogger(correlationId,
                commonEventHook,
                analyticsHook,
                new DeviceInfoLoader.Builder(),
                new LiveAgentLogger.Builder());
    }

    private void flushBufferedEvents(LiveAgentLoggingSession session) {
        // The whole buffer is queued as one list and then cleared; since startLogging sets
        // mLoggingSession first, later events skip the buffer.
        session.queue(mEventBuffer);
        mEventBuffer.clear();
    }

    private void log(BaseEvent event) {
        // Either goes straight to the session or is buffered; every event source passes through
        // here, so the same rule applies to all.
        if (mLoggingSession != null) {
            mLoggingSession.queue(event);
        } else {
            mEventBuffer.add(event);
        }
    }

    private void queueInitialEvents(Context context, DeviceInfoLoader deviceInfoLoader) {
        // Device event
        log(new DeviceEvent(PRODUCT_ID,
                mCorrelationId,
                "4.3.4+android",
                deviceInfoLoader.getDeviceInfo(),
                deviceInfoLoader.getAppName(),
                deviceInfoLoader.getAppVersion(),
                deviceInfoLoader.getDeviceOsVersion()));

        // Battery level event
        BatteryLevelTracker tracker = new BatteryLevelTracker.Builder().with(context).build();
        // Battery level is read once, at start, not tracked afterwards.
        log(new BatteryEvent(PRODUCT_ID, mCorrelationId, tracker.getBatteryLevelPercent()));
    }

    // Analytics hook

    @Override
    public void onAnalyticsLog(BaseEvent event) {
        log(event);
    }

    // CommonEventHook listener

    @Override
    public void onCommonLogEvent(BaseEvent event) {
        log(event);
    }

    // LiveAgentLoggingSession.Listener

    @Override
    public void onConnected() {
        log.info("Logging session connected");

        // Go ahead and go
        mLoggingSession.flush();
    }

    @Override
    public void onEnded() {
        log.info("Logging session ended");
    }

    @Override
    public void onFlush(Async<BatchedEventsResponse> batchedEventsResponseAsync) {
        // Not used
    }

    /**
     * Bind to the LiveAgent system.
     */
    public void start(Context context) {
        // A second start while running does nothing; only stop clears mLogger and allows a new
        // bind.
        if (mLogger != null) {
            // Already running
            return;
        }

        final DeviceInfoLoader deviceInfoLoader = mDeviceInfoBuilder.with(context).build();
        // Built with no options, so the library's default logging configuration is used.
        final LiveAgentLoggingConfiguration config = new LiveAgentLoggingConfiguration.Builder()
                .build();

        // Prepare a logger and queue up initial events
        mLogger = mLoggerBuilder.configuration(config).build();

        // Go ahead and bind, when the session is ready we will start sending things
        mLogger.bind(context)
                .onResult(new Async.ResultHandler<LiveAgentLoggingSession>() {
                    @Override
                    public void handleResult(Async<?> async,
                                             LiveAgentLoggingSession result) {
                        startLogging(result);
                    }
                });
        queueInitialEvents(context, deviceInfoLoader);

        // Setup listeners (anything we capture before we are bound will be buffered)
        mAnalyticsHook.setListener(this);
        mAnalyticsHook.start();

        mCommonEventHook.setListener(this);
        mCommonEventHook.start(context);
    }

    /* pp */ void startLogging(LiveAgentLoggingSession session) {
        // Setup session
        mLoggingSession = session;
        // Registering here is what makes onConnected fire and flush the session.
        session.addListener(this);
        flushBufferedEvents(session);
    }

    /**
     * Unbind from the server.
     */
    public void stop() {
        // Unbind all our listeners
        mCommonEventHook.setListener(null);
        mCommonEventHook.stop();

        mAnalyticsHook.setListener(null);
        mAnalyticsHook.stop();

        // If start never ran, only the hooks are stopped.
        if (mLogger != null) {
            // Done
            mLogger.unbind();
            mLogger = null;
            // With the session cleared, anything logged after stop goes back into the buffer.
            mLoggingSession = null;
        }
    }
}
