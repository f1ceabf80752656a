/*
 * Exercises the launcher activity that hosts a NarwhalFragment bridge, started through the
 * LaunchedApp helper. It checks that the fragment registers the expected native modules and view
 * managers, gets a device id in its launch options and points at this activity. Links reaching the
 * activity, as a new intent or at launch, must reach the bridge as exactly one "url" emit and then
 * be cleared from the activity's intent. A widget link also posts ForexWidgetEvents.Opened with
 * the decoded corridor, and back presses reach the bridge as hardwareBackPress without finishing
 * the activity.
 */
package com.soldezo.androidapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.soldezo.androidapp.R;
import com.soldezo.core.platform.Dispatcher;
import com.soldezo.datatypes.Corridor;
import com.soldezo.narwhal.NarwhalFragment;
import com.soldezo.testing.LaunchedApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import shared.common.core.events.app.ForexWidgetEvents;

/** The launcher screen. */
@RunWith(RobolectricTestRunner.class)
public class NarwhalRootActivityTest {
  private final List<Object> events = new ArrayList<>();
  private Subscription subscription;
  private LaunchedApp app;
  private NarwhalRootActivity activity;

  @Before
  public void launch() {
    // Subscribing before the app launches also captures events posted during startup; stop
    // unsubscribes after each test.
    subscription = Dispatcher.events().subscribe(events::add);
    app = new LaunchedApp();
    activity = app.activity;
  }

  @After
  public void stop() {
    subscription.unsubscribe();
  }

  /**
   * Keeps only the recorded emit calls whose first argument is the event name; the second argument
   * holds the payload map read below.
   */
  private List<ReactContext.JSCall> jsEvents(String name) {
    return jsEvents(app.fragment(), name);
  }

  private static List<ReactContext.JSCall> jsEvents(NarwhalFragment fragment, String name) {
    List<ReactContext.JSCall> calls = new ArrayList<>();
    for (ReactContext.JSCall call : fragment.getReactContext().getJSCalls()) {
      if (call.method.equals("emit") && call.args.get(0).equals(name)) calls.add(call);
    }
    return calls;
  }

  @Test
  public void launchShowsTheBridgeFragmentWithTheAppModules() {
    NarwhalFragment fragment = app.fragment();
    assertNotNull(fragment);
    assertNotNull(fragment.getView());
    for (String module : new String[] {"SoldezoAuth", "Shell", "SoldezoUel", "RNLocalResourceModule",
        "SalesforceKnowledge", "LiveagentChat", "RNApptentiveModule"}) {
      // The module name is the assertion message, so a failure names the missing module.
      assertNotNull(module, fragment.getNativeModule(module));
    }
    assertNotNull(fragment.getViewManager("RMKnowledgeArticleView"));
    assertNotNull(fragment.getViewManager("REMOutOfWalletView"));
    assertNotNull(fragment.requireArguments().getBundle("arg_launch_options").getString("deviceId"));
    assertEquals(activity, fragment.getReactContext().getCurrentActivity());
  }

  @Test
  public void widgetLinkPostsTheWidgetEventAndGoesToTheBridge() throws Exception {
    app.controller.newIntent(new Intent(Intent.ACTION_VIEW,
        Uri.parse("examplo://rates?source=SoldezoWidget&corridor=GBR-FRA")));
    // Idling the main looper lets work posted while handling the new intent, including the emit,
    // run before the checks.
    shadowOf(Looper.getMainLooper()).idle();

    ForexWidgetEvents.Opened opened = null;
    // Keeps the last Opened event seen and skips events of every other type.
    for (Object event : events) {
      if (event instanceof ForexWidgetEvents.Opened) opened = (ForexWidgetEvents.Opened) event;
    }
    assertNotNull(opened);
    // The event's corridor equals Corridor.decode of the link's corridor parameter, so the
    // parameter is decoded into the event.
    assertEquals(Corridor.decode("GBR-FRA"), opened.getCorridor());
    List<ReactContext.JSCall> urls = jsEvents("url");
    assertEquals(1, urls.size());
    assertEquals("examplo://rates?source=SoldezoWidget&corridor=GBR-FRA",
        ((ReadableMap) urls.get(0).args.get(1)).getString("url"));
    // The link is consumed: the activity's intent no longer carries it.
    assertEquals(null, activity.getIntent().getData());
  }

  @Test
  public void launchFromADeepLinkGoesToTheBridge() {
    // A separate activity gets the link as its launch intent, so the link arrives at creation
    // rather than as a new intent. Its own fragment is then looked up by the main_fragment
    // container id.
    NarwhalRootActivity linked = Robolectric.buildActivity(NarwhalRootActivity.class,
        new Intent(Intent.ACTION_VIEW, Uri.parse("examplo://send?amount=20"))).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    List<ReactContext.JSCall> urls = jsEvents(
        (NarwhalFragment) linked.getSupportFragmentManager().findFragmentById(R.id.main_fragment), "url");
    assertEquals(1, urls.size());
    assertEquals("examplo://send?amount=20", ((ReadableMap) urls.get(0).args.get(1)).getString("url"));
    assertEquals(null, linked.getIntent().getData());
  }

  @Test
  public void backGoesToTheFragment() {
    activity.onBackPressed();
    // Exactly one hardwareBackPress emit, with the activity still open, shows that back is handed
    // to the bridge instead of being handled by the activity.
    assertEquals(1, jsEvents("hardwareBackPress").size());
    assertFalse(activity.isFinishing());
  }
}
