/*
 * Exercises the auth bridge module as JS would call it, on a Robolectric-launched activity and a
 * mock HTTP server shared by the whole class. Each test launches afresh, calls a module method
 * with a recording promise, idles or waits, and then reads the promise, or answers the credential
 * picker so that a pending call can settle. The cases cover saved credentials and the picker, the
 * email hint, sign-in with push-token registration and sign-out, SMS code retrieval, and
 * proof-of-work solving.
 */
package com.soldezo.narwhal;

import static com.soldezo.testing.LaunchedApp.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.soldezo.datatypes.Corridor;
import com.soldezo.orca.platform.auth.AuthSessionManager;
import com.soldezo.testing.KnowledgeServer;
import com.soldezo.testing.LaunchedApp;
import com.soldezo.testing.RecordingPromise;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The SoldezoAuth module, called as JS calls it on the launched activity. */
@RunWith(RobolectricTestRunner.class)
public class AuthModuleTest {
  private LaunchedApp app;
  private AuthModule auth;

  /**
   * Static, so a single server and its dispatcher serve every test in the class.
   */
  private static final MockWebServer server = new MockWebServer();

  @BeforeClass
  public static void serve() throws Exception {
    server.start();
    // Read by AppConfigStore when the application starts, which is after this.
    System.setProperty("soldezo.baseUrl", server.url("/").toString());
  }

  @AfterClass
  public static void stop() throws Exception {
    // Clears the property before shutting the server down, so no later launch in the same JVM is
    // pointed at a closed server.
    System.clearProperty("soldezo.baseUrl");
    server.shutdown();
  }

  @Before
  public void launch() {
    app = new LaunchedApp();
    // Each test gets a new launch and looks the module up by the name JS uses for it.
    auth = app.module("SoldezoAuth");
  }

  private void answerPicker(Intent data) {
    // Replies to the last intent-sender request the activity started, reusing its request code so
    // the result lands as the answer to that picker; call it only after some call has opened a
    // picker.
    int requestCode = shadowOf(app.activity).getLastIntentSenderRequest().requestCode;
    shadowOf(app.activity).callOnActivityResult(requestCode, Activity.RESULT_OK, data);
  }

  private static Intent chosen(String email, String password) {
    // Builds the result a credential picker returns, a Credential under Credential.EXTRA_KEY; the
    // email-hint test passes a null password because only the email is read there.
    return new Intent().putExtra(Credential.EXTRA_KEY, new Credential.Builder(email).setPassword(password).build());
  }

  @Test
  public void credentialsAreSavedAndLoadedAndWithSeveralThePickerChooses() {
    RecordingPromise none = new RecordingPromise();
    // With nothing saved yet, a retrieve with no email settles with null once idled, rather than
    // rejecting or waiting on a picker.
    auth.retrieveSharedCredentials(null, true, none);
    idle();
    assertTrue(none.settled);
    assertNull(none.value);

    RecordingPromise saved = new RecordingPromise();
    auth.registerSharedCredentials("ana@example.com", "s3cret", saved);
    idle();
    assertTrue(saved.settled);
    // A null code means the promise resolved rather than rejected.
    assertNull(saved.code);

    RecordingPromise loaded = new RecordingPromise();
    // Asking for a saved email with the flag false resolves at once with a map of email, password
    // and canceled false.
    auth.retrieveSharedCredentials("ana@example.com", false, loaded);
    idle();
    ReadableMap credential = (ReadableMap) loaded.value;
    assertEquals("ana@example.com", credential.getString("email"));
    assertEquals("s3cret", credential.getString("password"));
    assertEquals(false, credential.toHashMap().get("canceled"));

    // Not idled on its own; the idle below runs both the save and the retrieve, and with two
    // credentials saved the retrieve waits on the picker instead of settling.
    auth.registerSharedCredentials("bo@example.com", "pa55", new RecordingPromise());
    RecordingPromise picked = new RecordingPromise();
    auth.retrieveSharedCredentials(null, true, picked);
    idle();
    assertFalse(picked.settled);
    answerPicker(chosen("bo@example.com", "pa55"));
    assertEquals("bo@example.com", ((ReadableMap) picked.value).getString("email"));

    RecordingPromise shared = new RecordingPromise();
    // Checked without an idle, so the answer is already set when the call returns.
    auth.hasSharedCredentials("ana@example.com", shared);
    assertEquals(true, shared.value);
  }

  @Test
  public void emailHintIsTheAccountChosenInTheHintPicker() {
    RecordingPromise hint = new RecordingPromise();
    // Stays pending until the hint picker answers, then resolves with the chosen email as a plain
    // string, not a map.
    auth.getEmailHint("signup", hint);
    idle();
    assertFalse(hint.settled);
    answerPicker(chosen("ana@example.com", null));
    assertEquals("ana@example.com", hint.value);
  }

  @Test
  public void signInStartsTheSessionAndSavesTheCorridorAndSignOutEndsIt() throws Exception {
    // Read before sign-in so the sign-out checks can show that the logging session id changed.
    String launchSessionId = app.activity.getLoggingIntegration().getSessionId();
    // The server answers the push-token registration only after sign-in has returned: a
    // registration on the calling thread would wait in vain.
    CountDownLatch returned = new CountDownLatch(1);
    AtomicBoolean answeredAfterReturn = new AtomicBoolean();
    // Every request is held until the latch opens or five seconds pass, and the flag records which
    // of the two happened.
    server.setDispatcher(new Dispatcher() {
      @Override
      public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
        answeredAfterReturn.set(returned.await(5, TimeUnit.SECONDS));
        return new MockResponse();
      }
    });
    // The stored registration id is what sign-in posts as push_token; commit writes it
    // synchronously, before sign-in can read it.
    app.activity.getSharedPreferences("forex_rate_cache", Context.MODE_PRIVATE).edit()
        .putString("push_registration_id", "fcm-1").commit();
    RecordingPromise signedIn = new RecordingPromise();
    // Signs in with the customer's tokens and the corridor code "GBR-FRA", which is stored as
    // well, as checked below.
    auth.updateAuthState(Arguments.makeNativeMap(Map.<String, Object>of("customerId", "C-7", "accessToken", "tok",
        "refreshToken", "ref", "tokenType", "Bearer", "email", "ana@example.com")), "GBR-FRA", signedIn);
    idle();
    // The latch opens only after the call and the idle have both returned, so the flag is true
    // just when the request was still waiting at this point.
    returned.countDown();
    assertEquals("push_token=fcm-1", server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8());
    // Fails unless the dispatcher saw the latch open within its five seconds.
    KnowledgeServer.await(answeredAfterReturn::get);
    assertTrue(signedIn.settled);
    assertNull(signedIn.code);
    AuthSessionManager.Session session = app.activity.getAuthManager().currentSession();
    assertEquals("C-7", session.getDetails().getCustomerId());
    assertEquals("ana@example.com", session.getEmail());
    assertEquals(Corridor.decode("GBR-FRA"), app.activity.getPrefs().getCorridor());

    RecordingPromise signedOut = new RecordingPromise();
    // Sign-out drops the session and resolves with the current session id and the device id.
    auth.clearAuthState(signedOut);
    idle();
    assertNull(app.activity.getAuthManager().currentSession());
    ReadableMap ids = (ReadableMap) signedOut.value;
    assertEquals(app.activity.getLoggingIntegration().getSessionId(), ids.getString("sessionId"));
    // The new id differs from the one at launch, so sign-out starts a new logging session.
    assertNotEquals(launchSessionId, ids.getString("sessionId"));
    // The device id is the one passed to the fragment in its launch options bundle.
    assertEquals(app.fragment().requireArguments().getBundle("arg_launch_options").getString("deviceId"), ids.getString("deviceId"));
  }

  /** The retriever's broadcast, sent with its permission; a null permission is any other app's. */
  private static void sms(int status, String message, String permission) {
    // Carries a Status and a message, as the retriever's broadcast does; the idle lets receivers
    // run before the caller asserts.
    RuntimeEnvironment.getApplication().sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
        .putExtra(SmsRetriever.EXTRA_STATUS, new Status(status))
        .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, message), permission);
    idle();
  }

  private static void sms(int status, String message) {
    // Sends with SmsRetriever.SEND_PERMISSION, as the real retriever does.
    sms(status, message, SmsRetriever.SEND_PERMISSION);
  }

  @Test
  public void mfaCodeIsTheFirstRunOfSixDigitsOfTheRetrieversSmsAndATimeoutResolvesNull() {
    RecordingPromise code = new RecordingPromise();
    auth.retrieveMfaCode(code);
    idle();
    // Sent with no permission: the six-digit code in it is ignored, as the next assertion shows.
    sms(CommonStatusCodes.SUCCESS, "Your code is 111111", null);
    assertFalse("a broadcast without the retriever's permission is not the SMS", code.settled);
    sms(CommonStatusCodes.SUCCESS, "Your Soldezo code is 482913 (valid 10 min).");
    // Of "482913" and "10", only the first is a run of six digits.
    assertEquals("482913", code.value);

    RecordingPromise timedOut = new RecordingPromise();
    auth.retrieveMfaCode(timedOut);
    idle();
    // A TIMEOUT status resolves the promise with null rather than rejecting it.
    sms(CommonStatusCodes.TIMEOUT, null);
    assertTrue(timedOut.settled);
    assertNull(timedOut.value);
  }

  @Test
  public void proofOfWorkResolvesNoncesWhoseHashHasTheLeadingZeroBitsAndABadChallengeRejects() throws Exception {
    byte[] challenge = new byte[32];
    // The fixed seed gives the same 32-byte challenge on every run; it is sent base64url without
    // padding.
    new Random(7).nextBytes(challenge);
    ReadableMap map = Arguments.makeNativeMap(Map.<String, Object>of("difficulty", 12, "expiration", 1.9e12,
        "hash", Base64.getUrlEncoder().withoutPadding().encodeToString(challenge)));
    RecordingPromise solved = new RecordingPromise();
    auth.solveProofOfWork(map, solved);
    // The solution is awaited by polling the promise rather than by a single idle.
    KnowledgeServer.await(() -> solved.settled);

    ReadableMap solution = (ReadableMap) solved.value;
    // The solution echoes the challenge map unchanged under "challenge".
    assertEquals(map.toHashMap(), solution.toHashMap().get("challenge"));
    // Recomputes SHA-256 over the challenge, nonce1 and nonce2, in that order, to check the result
    // independently.
    MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
    sha256.update(challenge);
    sha256.update(Base64.getUrlDecoder().decode(solution.getString("nonce1")));
    sha256.update(Base64.getUrlDecoder().decode(solution.getString("nonce2")));
    byte[] digest = sha256.digest();
    // Difficulty 12 means 12 leading zero bits: all 8 bits of the first byte plus the top 4 bits
    // of the second, hence the 0xf0 mask.
    assertEquals(0, digest[0]);
    assertEquals(0, digest[1] & 0xf0);

    RecordingPromise noHash = new RecordingPromise();
    // Without "hash" there is no challenge to solve, and the promise rejects with
    // E_NATIVE_AUTH_ERROR.
    auth.solveProofOfWork(Arguments.makeNativeMap(Map.<String, Object>of("difficulty", 12, "expiration", 1.9e12)), noHash);
    KnowledgeServer.await(() -> noHash.settled);
    assertEquals("E_NATIVE_AUTH_ERROR", noHash.code);
  }
}
