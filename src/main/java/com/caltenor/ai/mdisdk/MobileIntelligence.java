/*
 * Static entry point of the SDK. The init overloads build the error reporter, start a background
 * device-info task and, for the Application and Activity overloads, a data-collection thread, then
 * call initComponents. initComponents stores the shared static options and context, sets up the
 * screenshot, sensor, page and window trackers, and initialises PayloadManager. Later calls read
 * that shared state: submitData gathers serialized tracker output into a map and hands it to the
 * PayloadManager instance, while the track methods forward app events to the field, page and touch
 * trackers. Many methods catch their failures and pass them to reportError instead of throwing.
 */
package com.caltenor.ai.mdisdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation;
import com.newrelic.agent.android.instrumentation.LogInstrumentation;
import com.caltenor.ai.mdisdk.sentry.SentryReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.FutureTask;

import mdi.sdk.ActivityLifecycleTracker;
import mdi.sdk.CustomDataTracker;
import mdi.sdk.DataCollectionTask;
import mdi.sdk.DeviceInfoCollector;
import mdi.sdk.DeviceInfoTask;
import mdi.sdk.PageTracker;
import mdi.sdk.ScreenshotObserver;
import mdi.sdk.ScreenshotRegistry;
import mdi.sdk.SensorTracker;
import mdi.sdk.TextJoiner;
import mdi.sdk.TouchTracker;
import mdi.sdk.TrackingTouchListener;
import mdi.sdk.ValidationException;
import mdi.sdk.WindowEventTracker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class MobileIntelligence {
    /**
     * Keep track of the activities in which we have called trackActivity
     */
    public static final HashSet trackedActivities = new HashSet();
    /**
     * Replaced on every initComponents call, which drops events held by the old instance;
     * submitData reads its focus and multi-window lists.
     */
    public static WindowEventTracker tracker;
    /**
     * Set only by initComponents; trackFocusChange and trackTextChange change its
     * manualFieldTracking flag in place.
     */
    protected static Options options;
    /**
     * Application context stored by initComponents; getReporter uses it when it has to build a
     * reporter lazily.
     */
    public static Context context;
    /**
     * Assigned by each init overload, and by getReporter when it is still null and options exist.
     */
    public static SentryReporter reporter;

    /**
     * Needs options from init: before that, reading enableFieldTracking throws and the failure is
     * reported after the touch listener is already installed.
     */
    public static void trackActivity(Activity activity) {

        try {
            View view = activity.getWindow().getDecorView().getRootView();
            if (!trackedActivities.contains(activity.getClass().getSimpleName())) {
                if (view != null) {
                    // Recorded before trackTouch runs, so if a later step fails the class still
                    // counts as tracked and is not retried.
                    trackedActivities.add(activity.getClass().getSimpleName());
                    trackTouch(view);
                    if (options.enableFieldTracking) {
                        FieldTracker.getInstance().attach(activity);
                    }
                }
            }
        } catch (Throwable t) {
            reportError(t);
        }
    }

    /**
     * Bootstrap the SDK. This is the first thing you should call before using it. It creates SDK objects
     * and initialise automatic tracking.
     *
     * @param application Application - The Application object to use for initialisation
     * @param options     Options - The Options for bootstrapping
     */
    public static void init(Application application, Options options) {

        try {
            // Each check throws ValidationException on null before any thread starts; the catch
            // below only logs that exception and does not report it.
            assertNotNull(application, "Application");
            assertNotNull(options, "Options");
            assertNotNull(options.sessionKey, "sessionKey");
            assertNotNull(options.clientID, "clientID");
            assertNotNull(options.environment, "environment");
            DataCollector dataCollector = DataCollector.getInstance();
            Context applicationContext = application.getApplicationContext();
            dataCollector.getClass();
            new Thread(new DataCollectionTask(dataCollector, applicationContext, options)).start();
            DeviceInfoCollector deviceInfoCollector = new DeviceInfoCollector();
            // The same future goes to the reporter and, through initComponents, to PayloadManager,
            // so each init runs one device-info collection.
            FutureTask deviceInfoFutureTask = new FutureTask(new DeviceInfoTask(deviceInfoCollector, application, options));
            new Thread(deviceInfoFutureTask).start();
            // Created before initComponents stores options; getReporter still returns this
            // reporter while options is null, so errors raised during initComponents can be
            // captured.
            reporter = new SentryReporter(application, options, deviceInfoFutureTask);
            FieldTracker.getInstance().init(application.getApplicationContext(), options);
            // Each init call registers another lifecycle tracker; nothing here removes an earlier
            // one.
            application.registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
            initComponents(application.getApplicationContext(), options, deviceInfoFutureTask);
        } catch (ValidationException ex) {
            LogInstrumentation.e("SardineDI", ex.getMessage());
        } catch (Throwable t) {
            reportError(t);
            LogInstrumentation.e("SardineDI", "sdk initialization error", t);
        }
    }

    /**
     * onSuccess is also called when submitData hits an unexpected error, so it does not prove that
     * data was sent.
     */
    public interface Callback<T> {
        void onSuccess(T r);

        void onError(Exception exc);
    }

    public static class SubmitResponse {
        public SubmitResponse() {
        }
    }

    public static class SilentAuthResponse {
        public SilentAuthResponse() {
        }
    }

    public static void updateOptions(UpdateOptions updateOptions) {
        updateOptions(updateOptions, null);
    }

    /**
     * The checks apply only when a callback is given; with a null callback, a missing init or a
     * null update goes straight to submitData.
     */
    public static void updateOptions(UpdateOptions updateOptions, Callback<SubmitResponse> callback) {
        try {
            if (getOptions() == null && callback != null) {
                callback.onError(new Exception("please do sdk init before update options"));
                return;
            }
            if (updateOptions == null && callback != null) {
                callback.onError(new Exception("options cannot be null"));
                return;
            }
            // The update is carried by a normal submit, with UpdateOptionsCallback built from both
            // arguments acting as the submit callback.
            submitData(new UpdateOptionsCallback(updateOptions, callback));
        } catch (Throwable t) {
            LogInstrumentation.e("SardineDI", t.getLocalizedMessage());
            reportError(t);
        }
    }


    /**
     * Must run before submitData, trackActivity or getSessionKey, since those read the options and
     * tracker stored here.
     */
    public static void initComponents(Context context2, Options options2, FutureTask futureTask) {
        try {
            options = options2;
            context = context2.getApplicationContext();
            try {
                // The observer is registered once per process: a later init finds it set, so both
                // the observer and the screenshots it has collected are kept.
                if (ScreenshotRegistry.observer == null) {
                    ScreenshotRegistry.screenshots.clear(); // new init, clear previously detected screenshots
                    ScreenshotObserver screenshotObserver = new ScreenshotObserver(new Handler(), context2);
                    ScreenshotRegistry.observer = screenshotObserver;
                    // Registered for descendants too, so changes to rows under the external images
                    // URI reach the observer.
                    context2.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, ScreenshotRegistry.observer);
                }
            } catch (Throwable t) {
                // A failure here is reported but does not stop the rest of initComponents.
                reportError(t);
            }
            if (options2 != null) {
                if (options2.enableBehaviorBiometrics) {
                    SensorTracker.getInstance().start(context2, getReporter());
                    SensorTracker.getInstance().setPaused(false);
                    // With biometrics on, page tracking restarts on every init: entries are
                    // cleared and seeded with one entry, e.g. "init,5000," for a start time of
                    // 5000 ms.
                    if (PageTracker.instance == null) {
                        PageTracker.instance = new PageTracker();
                    }
                    PageTracker pageTracker = PageTracker.instance;
                    pageTracker.entries.clear();
                    pageTracker.pageStartTime = System.currentTimeMillis();
                    pageTracker.currentPage = "init";
                    pageTracker.entries.add(pageTracker.currentPage + "," + pageTracker.pageStartTime + ",");
                }
            }
            // Built from the stored application context, so it has to come after that assignment.
            tracker = new WindowEventTracker(context);
            synchronized (ContextHolder.class) {

            }

            // ContextHolder gets the context as passed in, not the application context stored
            // above.
            ContextHolder.instance.context = context2;
            // PayloadManager gets the same device-info future as the reporter; submitData and
            // getPayload read PayloadManager.instance afterwards.
            PayloadManager.init(context2, futureTask);
        } catch (Throwable t) {
            reportError(t);
        }
    }

    /**
     * Same sequence as the Application overload, using the activity's application, but it also
     * tracks the given activity directly.
     */
    public static void init(Activity activity, Options options) {
        try {
            assertNotNull(activity, "Activity");
            assertNotNull(options, "Options");
            assertNotNull(options.sessionKey, "sessionKey");
            assertNotNull(options.clientID, "clientID");
            assertNotNull(options.environment, "environment");
            Application application = activity.getApplication();
            DataCollector dataCollector = DataCollector.getInstance();
            Context applicationContext = application.getApplicationContext();
            dataCollector.getClass();
            new Thread(new DataCollectionTask(dataCollector, applicationContext, options)).start();
            DeviceInfoCollector deviceInfoCollector = new DeviceInfoCollector();
            FutureTask deviceInfoFutureTask = new FutureTask(new DeviceInfoTask(deviceInfoCollector, application, options));
            new Thread(deviceInfoFutureTask).start();
            reporter = new SentryReporter(application, options, deviceInfoFutureTask);
            FieldTracker.getInstance().init(application.getApplicationContext(), options);
            application.registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
            initComponents(application.getApplicationContext(), options, deviceInfoFutureTask);
            // Runs after initComponents, so options is set when trackActivity checks
            // enableFieldTracking.
            trackActivity(activity);
        } catch (ValidationException ex) {
            LogInstrumentation.e("SardineDI", ex.getMessage());
        } catch (Throwable exception) {
            reportError(exception);
            LogInstrumentation.e("SardineDI", "sdk initialization error", exception);
        }
    }


    /**
     * Lighter overload with no null checks, no data-collection thread and no lifecycle callbacks;
     * a null context throws on the next line, outside the try, so the exception reaches the
     * caller.
     */
    public static void init(Context context, Options options) {
        Context applicationContext = context.getApplicationContext();
        try {
            DeviceInfoCollector deviceInfoCollector = new DeviceInfoCollector();
            FutureTask deviceInfoFutureTask = new FutureTask(new DeviceInfoTask(deviceInfoCollector, applicationContext, options));
            new Thread(deviceInfoFutureTask).start();
            reporter = new SentryReporter(applicationContext, options, deviceInfoFutureTask);
            // FieldTracker gets the context as passed, while the device-info task gets the
            // application context.
            FieldTracker.getInstance().init(context, options);
            initComponents(context, options, deviceInfoFutureTask);
        } catch (Throwable exception) {
            reportError(exception);
            LogInstrumentation.e("SardineDI", "sdk initialization error", exception);
        }
    }

    /**
     * Wraps a message such as "sessionKey should not be null" in an Error inside a
     * ValidationException, which callers catch separately so they can log it without reporting it.
     */
    public static void assertNotNull(Object value, String name) throws ValidationException {
        if (value == null) {
            Error error = new Error(name + " should not be null");
            throw new ValidationException(error);
        }
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Returns null until initComponents has run; updateOptions, getReporter and submitData take
     * null as a sign that init has not happened.
     */
    public static Options getOptions() {
        try {
            return options;
        } catch (Throwable t) {
            reportError(t);
            return null;
        }
    }


    /**
     * Serializes the sorted payload map as [key, value] pairs, e.g. entries a→x and b→y become
     * [["a","x"],["b","y"]]. Each call also sends a capture event to the reporter.
     */
    public static String getPayload() {
        String payloadJson;
        SentryReporter sentryReporter = getReporter();
        // Outside the try: when neither options nor a reporter exist, getReporter returns null and
        // this throws NullPointerException to the caller.
        Objects.requireNonNull(sentryReporter);
        sentryReporter.capture(new Exception("getPayload() method called"));
        PayloadManager payloadManager;
        synchronized (PayloadManager.class) {
            payloadManager = PayloadManager.instance;
        }
        // Also outside the try: a null PayloadManager instance throws NullPointerException to the
        // caller.
        payloadManager.getClass();
        try {
            TreeMap payload = payloadManager.payload;
            JSONArray pairs = new JSONArray();
            for (Map.Entry entry : (Set<Map.Entry>) payload.entrySet()) {
                JSONArray pair = new JSONArray();
                pair.put(entry.getKey());
                pair.put(entry.getValue());
                pairs.put(pair);
            }
            payloadJson = JSONArrayInstrumentation.toString(pairs);
        } catch (Throwable t) {
            reportError(t);
            // Any serialization failure gives an empty string, never partial JSON.
            payloadJson = "";
        }
        return payloadJson;
    }

    /**
     * An existing reporter is returned even while options is null. A new one, with its own
     * device-info thread, is built only when options is set and no reporter exists. With neither,
     * it logs and returns null.
     */
    public static SentryReporter getReporter() {
        try {
            if (getOptions() != null) {
                if (reporter == null) {
                    DeviceInfoCollector deviceInfoCollector = new DeviceInfoCollector();
                    FutureTask deviceInfoFutureTask =
                            new FutureTask(new DeviceInfoTask(deviceInfoCollector, context, options));
                    new Thread(deviceInfoFutureTask).start();
                    reporter = new SentryReporter(context, options, deviceInfoFutureTask);

                }
            } else {
                throw new Exception("Options should not be null");
            }
        } catch (Throwable t) {
            LogInstrumentation.e("SardineDI", "Failed to access reporter", t);
        }
        return reporter;
    }

    /**
     * Throws NullPointerException if called before init stores options.
     */
    public static String getSessionKey() {
        return options.sessionKey;
    }

    /**
     * With no reporter available the error is dropped.
     */
    public static void reportError(Throwable t) {
        if (getReporter() != null) {
            getReporter().capture(t);
        }
    }


    public static void silentAuth(String str, Callback<SilentAuthResponse> callback) {
        callback.onSuccess(new SilentAuthResponse());
    }

    /**
     * The sensor, clipboard, focus, multi-window and page entries are added only when behavior
     * biometrics is enabled. The upside-down flag is added on every submit, and screenshots only
     * when some were detected.
     */
    public static void submitData(Callback<SubmitResponse> callback) {

        try {
            // Throws ValidationException before init, which the catch turns into callback.onError.
            assertNotNull(getOptions(), "Options");
            HashMap data = new HashMap();
            if (options.enableBehaviorBiometrics) {
                data.put("TAIRPRESSURE", SensorTracker.getInstance().airPressure.serialize());
                data.put("TMOTION", SensorTracker.getInstance().motion.serialize());
                data.put("TMOTIONGRAVITY", SensorTracker.getInstance().gravity.serialize());
                data.put("TORIENT", SensorTracker.getInstance().orientation.serialize());
                data.put("TABSORIENT", SensorTracker.getInstance().absoluteOrientation.serialize());
                data.put("TCLIP", TextJoiner.join(";", FieldTracker.getInstance().clipboardEvents));
                // Depends on the tracker from initComponents; if it is null this throws and the
                // catch reports success to the callback.
                data.put("TFOCUS", TextJoiner.join("|", tracker.focusEvents));
                data.put("TMULTIWINDOWMODE", TextJoiner.join("|", tracker.multiWindowModeEvents));
                if (PageTracker.instance == null) {
                    PageTracker.instance = new PageTracker();
                }
                data.put("TPAGETIME", PageTracker.instance.serialize());
            }
            data.put("isUpsideDownWhileTyping", String.valueOf(SensorTracker.getInstance().upsideDownWhileTyping));
            ArrayList screenshots = ScreenshotRegistry.screenshots;
            if (!screenshots.isEmpty()) {
                // Stored as the list's toString form, e.g. "[a, b]" for two entries, not as JSON.
                data.put("TSCREENSHOT", String.valueOf(screenshots));
            }
            PayloadManager payloadManager;
            synchronized (PayloadManager.class) {
                payloadManager = PayloadManager.instance;
            }
            // A null PayloadManager instance throws here and is handled like any other unexpected
            // error below.
            payloadManager.submit(data, callback);
        } catch (Throwable t) {
            if (t instanceof ValidationException) {

                LogInstrumentation.e("SardineDI", ((ValidationException) t).getMessage());
                callback.onError((ValidationException) t);
                return;
            }
            // For failures other than validation the caller still gets onSuccess, and the error
            // goes to the reporter and the log instead.
            callback.onSuccess(new SubmitResponse());
            reportError(t);
            LogInstrumentation.e("SardineDI", "submitData error", t);
        }
    }

    /**
     * Entries with both fieldName and fieldType are treated as field data, e.g.
     * {"fieldName":"email","fieldType":"text"} goes to trackField; any other object goes to
     * trackData. Only JSONException is caught, so a null argument throws NullPointerException to
     * the caller.
     */
    public static void trackCustomData(Object customData) {
        try {
            JSONObject json = new JSONObject(customData.toString());
            if (json.has("fieldName") && json.has("fieldType")) {
                CustomDataTracker.trackField(json);
            } else {
                CustomDataTracker.trackData(json);
            }
        } catch (JSONException ex) {
            reportError(ex);
        }
    }

    /**
     * Switches options to manual field tracking until a later init replaces options. Before init
     * the flag cannot be set, but the event still reaches FieldTracker.
     */
    public static void trackFocusChange(String field, boolean hasFocus) {

        try {
            Options options2 = options;
            if (options2 != null) {
                options2.manualFieldTracking = true;
            }
            FieldTracker.getInstance().onFocusChange(field, hasFocus);
        } catch (Throwable t) {
            reportError(t);
        }
    }

    public static void trackKeys(String str, TextFieldType textFieldType, EditText editText) {
        // Passes straight to FieldTracker with no try/catch, so any failure reaches the caller.
        FieldTracker.getInstance().trackKeys("", str, editText);
    }

    public static void trackPage(String page) {

        try {
            // Created on first use, so pages can be tracked before init; an init with biometrics
            // enabled later clears these entries.
            if (PageTracker.instance == null) {
                PageTracker.instance = new PageTracker();
            }
            PageTracker.instance.trackPage(page);
        } catch (Throwable t) {
            reportError(t);
        }
    }

    public static void trackTextChange(String field, String text) {
        try {
            Options options2 = options;
            if (options2 != null) {
                // Same flag rule as trackFocusChange.
                options2.manualFieldTracking = true;
            }
            FieldTracker.getInstance().onTextChange(field, text);
        } catch (Throwable t) {
            reportError(t);
        }
    }

    public static void trackTouch(View view) {
        TouchTracker viewTracker;
        synchronized (TouchTracker.class) {
            viewTracker = TouchTracker.instance;
        }
        // Sits outside the try, so a null TouchTracker instance throws NullPointerException to the
        // caller; trackActivity catches it and reports it.
        viewTracker.getClass();

        try {
            // wrap the view's current touch listener so that touches are still delivered to it
            View.OnTouchListener originalListener = TouchTracker.getTouchListener(view);
            view.setOnTouchListener(new TrackingTouchListener(viewTracker, originalListener));
        } catch (Throwable t) {
            reportError(t);
        }
    }

}
