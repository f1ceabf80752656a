/*
 * Exercises three small React Native bridge pieces, each built on one Robolectric application
 * context held in a field. The event logger module must write each queued event as one JSON line
 * in the logger's file. The raw-resource module must settle a promise with a resource's text, or
 * reject it for an unknown name. A package must give exactly one native module and no view
 * managers.
 */
package com.soldezo.reactnative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.apptentive.android.sdk.reactlibrary.RNApptentivePackage;
import com.elrodor.rnlocalresource.RNLocalResourceModule;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.soldezo.reactnative.uel.UelLogger;
import com.soldezo.reactnative.uel.UelModule;
import com.soldezo.testing.RecordingPromise;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SmallModulesTest {
  /**
   * JUnit makes a new test instance for each test method, so each test gets its own context and
   * the tests share no bridge state.
   */
  private final ReactApplicationContext context =
      new ReactApplicationContext(RuntimeEnvironment.getApplication());

  @Test
  public void queuedEventsAreRecordedInOrder() throws Exception {
    // The logger is passed to the module explicitly so the test can read the same file back
    // afterwards.
    UelLogger logger = new UelLogger(context);
    UelModule module = new UelModule(context, logger);
    module.queueEvent(Arguments.makeNativeMap(Map.of("name", "viewed", "props", Map.of("screen", "home"))));
    module.queueEvent(Arguments.makeNativeMap(Map.of("name", "tapped")));

    // The file is read right after queueEvent returns, so both writes must already be there, one
    // line per event in call order.
    List<String> lines = Files.readAllLines(logger.getFile().toPath());
    assertEquals(2, lines.size());
    JSONObject first = new JSONObject(lines.get(0));
    assertEquals("viewed", first.getString("name"));
    assertEquals("home", first.getJSONObject("props").getString("screen"));
    assertEquals("tapped", new JSONObject(lines.get(1)).getString("name"));
  }

  @Test
  public void rawResourceResolvesItsTextAndAMissingOneRejects() {
    RNLocalResourceModule module = new RNLocalResourceModule(context);
    RecordingPromise found = new RecordingPromise();
    module.getRawResource("knowledge_article", found);
    // Only the start is checked: the resource text begins with a CSS body rule.
    assertTrue(((String) found.value).startsWith("body {"));

    RecordingPromise missing = new RecordingPromise();
    module.getRawResource("no_such_resource", missing);
    // An unknown name must settle the promise rather than leave it pending, and must do so with an
    // error, not a value.
    assertTrue(missing.settled);
    assertNotNull(missing.error);
  }

  @Test
  public void apptentivePackageGivesItsModuleAndNoViews() {
    RNApptentivePackage pkg = new RNApptentivePackage();
    List<NativeModule> modules = pkg.createNativeModules(context);
    assertEquals(1, modules.size());
    assertEquals("RNApptentiveModule", modules.get(0).getName());
    assertTrue(pkg.createViewManagers(context).isEmpty());
  }
}
