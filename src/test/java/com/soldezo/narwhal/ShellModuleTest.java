/*
 * Exercises the Shell bridge module and the launched activity's handling of permissions and
 * results, calling them as JS would, with the JS bundle folder set to a temporary folder before
 * each launch. Tests answer permission requests through Robolectric shadows, feed results to
 * started activities and read the promise each call settles. They cover the location-gated collect
 * call, the file picker, camera-gated capture intents, country lists, loading bundle files, the
 * transaction event, the app-settings intent and locale tags.
 */
package com.soldezo.narwhal;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static com.soldezo.testing.LaunchedApp.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.soldezo.androidapp.R;
import com.soldezo.core.platform.Dispatcher;
import com.soldezo.testing.KnowledgeServer;
import com.soldezo.testing.LaunchedApp;
import com.soldezo.testing.RecordingPromise;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.Subscription;
import shared.common.core.events.app.TransactionEvents;

/** The Shell module, called as JS calls it on the launched activity. */
@RunWith(RobolectricTestRunner.class)
public class ShellModuleTest {
  @Rule public TemporaryFolder folder = new TemporaryFolder();
  /**
   * The per-test folder the module reads bundle files from.
   */
  private File bundle;
  private LaunchedApp app;
  private ShellModule shell;

  @Before
  public void launch() throws Exception {
    // The JS bundle folder is a setting the module reads when the bridge creates it.
    bundle = folder.newFolder("bundle");
    System.setProperty("soldezo.bundleFolder", bundle.getPath());
    app = new LaunchedApp();
    shell = app.module("Shell");
  }

  @After
  public void clearBundleFolder() {
    // Cleared after each test so the setting does not outlast its temporary folder.
    System.clearProperty("soldezo.bundleFolder");
  }

  private PermissionsRequest deny() {
    PermissionsRequest request = shadowOf(app.activity).getLastRequestedPermission();
    // Answers the last permission request with a single PERMISSION_DENIED, so it suits requests
    // for one permission; the request is returned for checks.
    app.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PERMISSION_DENIED});
    return request;
  }

  @Test
  public void kountCollectsAtOnceWithLocationGranted() {
    // With location already granted, collect resolves on the first call and no permission is
    // requested.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
    RecordingPromise collected = new RecordingPromise();
    shell.callKountCollect("kount-1", collected);
    idle();
    assertTrue(collected.settled);
    assertNull(collected.code);
    assertNull(shadowOf(app.activity).getLastRequestedPermission());
  }

  @Test
  public void kountWithoutLocationAsksOnceThenExplainsAndCollectsEitherWay() {
    RecordingPromise first = new RecordingPromise();
    shell.callKountCollect("kount-1", first);
    idle();
    // Without location, the call waits on the permission answer.
    assertFalse(first.settled);
    PermissionsRequest asked = deny();
    assertArrayEquals(new String[] {ACCESS_FINE_LOCATION}, asked.requestedPermissions);
    // A denial still resolves the promise rather than rejecting it.
    assertTrue(first.settled);
    assertNull(first.code);

    // Asked once already: the rationale dialog explains, and its button asks again.
    RecordingPromise second = new RecordingPromise();
    shell.callKountCollect("kount-2", second);
    idle();
    // The rationale dialog shows the location explanation string while the promise waits.
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals(app.activity.getString(R.string.location_permission_explanation),
        ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    assertFalse(second.settled);
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    // The button makes a new permission request, a different object from the first, and denying it
    // again still resolves the promise.
    assertNotSame(asked, deny());
    assertTrue(second.settled);
    assertNull(second.code);
  }

  @Test
  public void chooseFileResolvesThePickedFile() throws Exception {
    RecordingPromise picked = new RecordingPromise();
    // The MIME type array becomes the picker intent's type, here the single "application/pdf".
    shell.chooseFile(Arguments.makeNativeArray(List.<Object>of("application/pdf")), picked);
    idle();
    IntentForResult picker = shadowOf(app.activity).getNextStartedActivityForResult();
    assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
    assertEquals("application/pdf", picker.intent.getType());

    File file = folder.newFile("statement.pdf");
    Files.write(file.toPath(), new byte[] {1, 2, 3});
    // The picker's data is a file URI; the module resolves the URI, the file name and its size in
    // bytes, here 3, read as a double as bridge numbers are.
    shadowOf(app.activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    ReadableMap value = (ReadableMap) picked.value;
    assertEquals(Uri.fromFile(file).toString(), value.getString("uri"));
    assertEquals("statement.pdf", value.getString("name"));
    assertEquals(3, value.getDouble("size"), 0);
  }

  @Test
  public void captureIntentsWaitForTheCameraAnswerAndJsPermissionRequestsAreAnsweredOnResume() {
    // A chooser whose initial intents include an image capture, so the camera permission is asked
    // for before it starts.
    Intent chooser = Intent.createChooser(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), "Photo")
        .putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] {new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
    app.activity.startActivityForResult(chooser, 42);
    // Only the permission request has started so far.
    assertNotEquals(42, shadowOf(app.activity).getNextStartedActivityForResult().requestCode);
    assertNull(shadowOf(app.activity).getNextStartedActivityForResult());
    assertArrayEquals(new String[] {CAMERA}, deny().requestedPermissions);
    // Once the camera is denied, the chooser still starts with its own request code, 42.
    assertEquals(42, shadowOf(app.activity).getNextStartedActivityForResult().requestCode);

    List<String> answers = new ArrayList<>();
    app.activity.requestPermissions(new String[] {CAMERA}, 7, (code, permissions, results) -> answers.add(code + ":" + results[0]));
    deny();
    // The answer is held while the activity is not resumed; pause and resume then deliver it as
    // "7:-1", the denied code.
    assertTrue(answers.isEmpty());
    app.controller.pause().resume();
    assertEquals(List.of("7:" + PERMISSION_DENIED), answers);
  }

  @Test
  public void countriesAreAlpha3CodesAndABadSourceRejects() {
    RecordingPromise sources = new RecordingPromise();
    shell.getSourceCountries(sources);
    RecordingPromise targets = new RecordingPromise();
    shell.getTargetCountries("GBR", targets);
    idle();
    // Both lists hold alpha-3 codes; the targets for GBR leave out GBR itself and hold no "XXX".
    assertTrue(((ReadableArray) sources.value).toArrayList().contains("GBR"));
    List<Object> codes = ((ReadableArray) targets.value).toArrayList();
    assertTrue(codes.contains("FRA"));
    assertFalse(codes.contains("GBR"));
    assertFalse(codes.contains("XXX"));

    RecordingPromise bad = new RecordingPromise();
    // A two-letter code rejects at once, without an idle, with E_INVALID_COUNTRY.
    shell.getTargetCountries("GB", bad);
    assertEquals("E_INVALID_COUNTRY", bad.code);
  }

  @Test
  public void loadAssetFileReadsTheBundleFolderAndAMissingFileRejects() throws Exception {
    Files.writeString(new File(bundle, "strings.json").toPath(), "{\"hello\":\"Hej\"}");
    RecordingPromise found = new RecordingPromise();
    shell.loadAssetFile("strings.json", found);
    RecordingPromise missing = new RecordingPromise();
    shell.loadAssetFile("missing.json", missing);
    // Both reads are awaited by polling rather than by a single idle.
    KnowledgeServer.await(() -> found.settled && missing.settled);
    assertEquals("{\"hello\":\"Hej\"}", found.value);
    // A file that is not in the folder rejects with E_FILE_ERROR.
    assertEquals("E_FILE_ERROR", missing.code);
  }

  @Test
  public void verifiedTransactionPostsTheEventAppPermissionsOpensTheAppSettingsAndLocaleTagsFallBack() {
    List<Object> events = new ArrayList<>();
    Subscription subscription = Dispatcher.events().subscribe(events::add);
    shell.onVerifiedTransaction("T-100", true, false, false);
    idle();
    subscription.unsubscribe();
    // The last event posted is the Submitted one; its first-transaction flag comes from the second
    // argument, true here.
    TransactionEvents.Submitted submitted = (TransactionEvents.Submitted) events.get(events.size() - 1);
    assertEquals("T-100", submitted.getTransactionId());
    assertTrue(submitted.getFirstTransaction());

    shell.openAppPermissions();
    Intent settings = shadowOf(app.activity).getNextStartedActivity();
    assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    // The settings page is opened for this app through a package: URI.
    assertEquals("package:" + app.activity.getPackageName(), settings.getData().toString());

    // The default locale is shared by the whole JVM, so the finally block restores it whatever the
    // assertions do.
    Locale before = Locale.getDefault();
    try {
      Locale.setDefault(Locale.CANADA);
      // en_CA gives the full lowercase tag "en-ca".
      assertEquals("en-ca", ShellModule.Companion.getLocaleTag());
      Locale.setDefault(new Locale("fr", "BE"));
      // fr_BE gives only the language, "fr".
      assertEquals("fr", ShellModule.Companion.getLocaleTag());
      Locale.setDefault(Locale.JAPAN);
      // ja_JP falls back to "en".
      assertEquals("en", ShellModule.Companion.getLocaleTag());
    } finally {
      Locale.setDefault(before);
    }
  }
}
