/*
 * Starts the app process: sets up Joda time zone data, routes RxJava's IO scheduler to a shared
 * background executor, builds the Dagger component and injects this object's fields, then
 * registers activity lifecycle callbacks, starts the navigation state and dispatches a started
 * action. Injected fields can be used only after injectApplication runs in onCreate, and the
 * cookie observer needs appConfig and sessionManager from it. The component, activity tracker and
 * forex rate cache reach the rest of the app through the getters and the static from and
 * componentOf helpers. The session observer keeps the WebView cookie store in step with the
 * signed-in session.
 */
package com.soldezo.androidapp;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.webkit.CookieManager;

import com.facebook.FacebookSdk;
import com.fullstory.instrumentation.InstrumentInjector;
import com.google.android.play.core.missingsplits.MissingSplitsManagerFactory;
import com.soldezo.androidapp.prefs.ForexRateCache;
import com.soldezo.androidapp.util.ErrorReporter;
import com.soldezo.androidapp.util.PerfTimer;
import com.soldezo.androidapp.util.Urls;
import com.soldezo.core.ActivityCallbacks;
import com.soldezo.core.concurrency.AppExecutors;
import com.soldezo.core.domain.actions.AppActions;
import com.soldezo.core.logging.LogConfig;
import com.soldezo.core.logging.Logger;
import com.soldezo.core.platform.Dispatcher;
import com.soldezo.core.platform.startup.StartupTasks;
import com.soldezo.core.ui.AppNavigation;
import com.soldezo.core.ui.UiSetup;
import com.soldezo.core.ui.lifecycle.ActivityTracker;
import com.soldezo.narwhal.StateMachine;
import com.soldezo.orca.platform.auth.AuthSessionManager;
import com.soldezo.rnappconfig.AppConfigStore;

import net.danlew.android.joda.JodaTimeAndroid;

import javax.inject.Inject;

import rx.Scheduler;
import rx.plugins.RxJavaPlugins;
import rx.plugins.RxJavaSchedulersHook;
import rx.schedulers.Schedulers;

public class SoldezoApplication extends Application {

  private static final Logger LOG = Logger.forClass(SoldezoApplication.class);
  static { LogConfig.init(); }

  @Inject ActivityCallbacks activityCallbacks;
  @Inject StateMachine<AppNavigation.State> navigationState;
  private AppActivityTracker lifecycleTracker;
  private AppComponent component;
  private ForexRateCache forexRateCache;
  @Inject AuthSessionManager sessionManager;
  @Inject AppConfigStore appConfig;

  /**
   * deleteDatabase returns false when the file does not exist, so on later launches this does
   * nothing and logs nothing.
   */
  private void clearDisusedDatabases() {
    if (this.deleteDatabase("Soldezo.db")) {
      LOG.info("Successfully deleted disused ActiveAndroid database");
    }

    if (this.deleteDatabase("bering.db")) {
      LOG.info("Successfully deleted disused Flow DB");
    }
  }

  @Override
  public void attachBaseContext(Context base) {
    // The instrumentation hook is given the base context before super attaches it to this
    // Application.
    InstrumentInjector.init(this, base);
    super.attachBaseContext(base);
  }

  @Override
  public void onCreate() {
    super.onCreate();

    FilePickResult.init(this);
    StartupTasks.run();

    LOG.debug("onCreate()");
    PerfTimer.start("AppInit.total");
    PerfTimer.start("AppInit.cleanupDatabases");
    clearDisusedDatabases();
    PerfTimer.stop("AppInit.cleanupDatabases");

    // When required split APKs are missing, the app is disabled and onCreate stops here.
    // component, lifecycleTracker and forexRateCache then stay null, so getComponent and
    // componentOf return null in that process.
    if (MissingSplitsManagerFactory.create(this).disableAppIfMissingRequiredSplits()) {
      ErrorReporter.report(LOG.delegate,
          "App is missing required components and was likely sideloaded. Will not proceed with app launch.");
      return;
    }

    JodaTimeAndroid.init(this);

    // After this hook, Schedulers.io() hands out a scheduler backed by AppExecutors.BACKGROUND, so
    // work subscribed on the IO scheduler runs on that executor.
    RxJavaPlugins.getInstance().registerSchedulersHook(new RxJavaSchedulersHook() {
      @Override
      public Scheduler getIOScheduler() {
        return Schedulers.from(AppExecutors.BACKGROUND);
      }
    });

    // The Dagger component has to be built and injected before any @Inject field is read.
    // appConfig, sessionManager, navigationState and activityCallbacks are all used further down.
    DaggerAppComponent.Builder builder = DaggerAppComponent.builder();
    builder.soldezoModule(new SoldezoModule(this));

    component = builder.build();
    component.injectApplication(this);

    // The tracker is built from the finished component and is registered below next to the
    // injected activityCallbacks.
    lifecycleTracker = new AppActivityTracker(component);

    Dispatcher.init(component);

    FilePickResult.setAppConfig(appConfig);

    registerActivityLifecycleCallbacks(this.lifecycleTracker);
    registerActivityLifecycleCallbacks(activityCallbacks);

    observeSessionCookies();
    FacebookSdk.sdkInitialize(this);

    forexRateCache = new ForexRateCache(this);
    navigationState.start();

    UiSetup.install(this);
    Dispatcher.dispatch(new AppActions.Started(this));
    PerfTimer.stop("AppInit.total");
  }

  /**
   * Writes one cookie for the environment's base URL in the form name=encoded; domain=; path=/, so
   * it applies to every path under that URL.
   */
  private void setCookie(String name, String value) {
    final CookieManager cookieManager = CookieManager.getInstance();
    // URL-encode the value before setting the cookie
    String encoded = Urls.encode(value);
    cookieManager.setCookie(appConfig.getEnvironment().getBaseUrl(), String.format("%s=%s; domain=; path=/", name, encoded));
  }

  private void setSessionCookie(String value) {
    setCookie("ci_session", value);
  }

  private void setGrCookie(String value) {
    setCookie("gr", value);
  }

  /**
   * Each emitted session rewrites the ci_session and gr cookies from its values. A null session
   * sets only ci_session, to null, and leaves gr as it was. The subscription is not stored, so
   * nothing here unsubscribes it.
   */
  private void observeSessionCookies() {
    sessionManager.observeSession().subscribe(session -> {
      if (session != null) {
        setSessionCookie(session.getCookies().getSessionId());
        setGrCookie(session.getCookies().getGrValue());
      } else {
        setSessionCookie(null);
      }
    });
  }

  /**
   * True only when called on the thread that owns the main looper.
   */
  public static boolean isMainThread() {
    return Looper.getMainLooper().getThread() == Thread.currentThread();
  }

  public ActivityTracker<AppComponent> getActivityTracker() {
    return this.lifecycleTracker;
  }

  public AppComponent getComponent() {
    return this.component;
  }

  public ForexRateCache getForexRateCache() {
    return this.forexRateCache;
  }

  public static SoldezoApplication from(Context context) {
    // Throws ClassCastException if the application context is not a SoldezoApplication.
    return (SoldezoApplication) context.getApplicationContext();
  }

  /**
   * Returns null if onCreate stopped at the missing-splits check.
   */
  public static AppComponent componentOf(Context context) {
    return from(context).getComponent();
  }
}
