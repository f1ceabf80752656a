/*
 * Tests the live chat launcher bridge module against a MockWebServer that stands in for the chat
 * pod. setUp starts the server and configures the module with org, deployment and button ids
 * before each test. Responses are handed out in the order requests arrive, so each test queues
 * exactly what its calls will ask for: the availability check first, then the session init, both
 * of which launchToScreen queues before launch. The tests read the recorded ChasitorInit body for
 * the prechat details and entities, inspect the chat screen started on the resumed host, check the
 * three outcomes of isChatAvailable, and look for onChatFail among the context's JS calls.
 */
package com.soldezo.rnsalesforce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext.JSCall;
import com.salesforce.android.chat.ui.ChatSessionActivity;
import com.soldezo.testing.RecordingPromise;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LiveagentLauncherTest {
  /**
   * A new server per test instance; setUp starts it and tearDown shuts it down.
   */
  private final MockWebServer pod = new MockWebServer();
  private ReactApplicationContext context;
  private LiveagentLauncher module;
  private Activity host;

  @Before
  public void setUp() throws Exception {
    pod.start();
    context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    host = Robolectric.buildActivity(Activity.class).setup().get();
    // Makes host the current activity; launch starts the chat screen from it, and shadowOf(host)
    // records that start.
    context.onHostResume(host);
    module = new LiveagentLauncher(context);
    // The pod URL is the mock server's root, so every chat request lands on it.
    module.configureChat("org1", "dep1", "btn1", pod.url("/").toString());
  }

  @After
  public void tearDown() throws Exception {
    pod.shutdown();
  }

  private static void idleUntil(BooleanSupplier done) throws InterruptedException {
    // Runs at most 500 rounds of idling plus a 10 ms sleep, roughly 5 s and more, then gives up
    // without failing; the caller's own assertions report the timeout.
    for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    // One last idle runs any callbacks posted just as the condition became true.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private void answerAvailability(boolean available) {
    // An availability reply that lists button btn1, the configured button id, as available or not.
    pod.enqueue(new MockResponse().setBody("{\"messages\":[{\"type\":\"Availability\",\"message\":"
        + "{\"results\":[{\"id\":\"btn1\",\"isAvailable\":" + available + "}]}}]}"));
  }

  private void configureLaunch(Map<String, Object> settings) {
    module.configureLaunch(Arguments.makeNativeMap(settings), null);
  }

  /** Launches, lets the pod answer and take the session, and opens the chat screen the session started on the host. */
  private ActivityController<ChatSessionActivity> launchToScreen() throws InterruptedException {
    answerAvailability(true);
    // An empty 200 answers the ChasitorInit request that follows a positive availability check.
    pod.enqueue(new MockResponse());
    module.launch();
    // Waits until the session starts an activity on the host; getNextStartedActivity then takes
    // that intent.
    idleUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
    Intent started = shadowOf(host).getNextStartedActivity();
    assertEquals(ChatSessionActivity.class.getName(), started.getComponent().getClassName());
    return Robolectric.buildActivity(ChatSessionActivity.class, started).setup();
  }

  private static List<String> inputHints(ViewGroup root) {
    List<String> hints = new ArrayList<>();
    for (int i = 0; i < root.getChildCount(); i++) {
      // Only the direct children of root are scanned, so fields nested deeper are not counted.
      if (root.getChildAt(i) instanceof EditText) hints.add(((EditText) root.getChildAt(i)).getHint().toString());
    }
    return hints;
  }

  private List<JSCall> chatFails() {
    List<JSCall> fails = new ArrayList<>();
    // onChatFail calls are recognised by their first argument, which is the event name.
    for (JSCall call : context.getJSCalls()) if ("onChatFail".equals(call.args.get(0))) fails.add(call);
    return fails;
  }

  @Test
  public void configureLaunchBuildsUserDataAndEntitiesAndHidesPreChatOnlyWhenAllIsKnown() throws Exception {
    Map<String, Object> settings = new HashMap<>();
    settings.put("firstName", "Ana");
    settings.put("lastName", "Diaz");
    settings.put("email", "ana@example.com");
    settings.put("destinationCountryCode", "FRA");
    configureLaunch(settings);
    ActivityController<ChatSessionActivity> screen = launchToScreen();

    // The first request is the availability check; taking it leaves the init request next.
    pod.takeRequest();
    RecordedRequest init = pod.takeRequest();
    assertEquals("/chat/rest/Chasitor/ChasitorInit", init.getRequestUrl().encodedPath());
    JSONObject chat = new JSONObject(init.getBody().readUtf8());
    List<String> labels = new ArrayList<>();
    JSONArray details = chat.getJSONArray("prechatDetails");
    for (int i = 0; i < details.length(); i++) {
      labels.add(details.getJSONObject(i).getString("label") + "=" + details.getJSONObject(i).get("value"));
    }
    // The fixed platform details come first, then the destination country, the record type and the
    // three identity fields.
    assertEquals(List.of("user_Platform__c=Android", "Mobile_Device__c=true",
        "Chat_Initiated_from__c=android-native-app", "Destination_Country_Code__c=FRA",
        "RecordTypeId=012f4000000fP3tAAE", "FirstName=Ana", "LastName=Diaz", "Email=ana@example.com"), labels);
    // The visitor name is the first and last name joined by a space.
    assertEquals("Ana Diaz", chat.getString("visitorName"));
    List<String> entities = new ArrayList<>();
    JSONArray records = chat.getJSONArray("prechatEntities");
    for (int i = 0; i < records.length(); i++) {
      JSONObject entity = records.getJSONObject(i);
      StringBuilder fields = new StringBuilder();
      JSONArray maps = entity.getJSONArray("entityFieldsMaps");
      for (int j = 0; j < maps.length(); j++) {
        // A trailing ! marks a field flagged isExactMatch.
        fields.append(maps.getJSONObject(j).getString("fieldName")).append(maps.getJSONObject(j).getBoolean("isExactMatch") ? "!" : "").append(' ');
      }
      entities.add(entity.getString("entityName") + "->" + entity.getString("saveToTranscript") + ": " + fields.toString().trim());
    }
    // Contact is matched on email alone; Account on email and record type. Each entity saves to a
    // transcript field named after itself.
    assertEquals(List.of("Contact->Contact: FirstName LastName Email!",
        "Account->Account: FirstName LastName Email! RecordTypeId!"), entities);
    ViewGroup root = (ViewGroup) screen.get().findViewById(android.R.id.content);
    ViewGroup layout = (ViewGroup) root.getChildAt(0);
    // With the names and email all known, the form shows no inputs, and its second child shows the
    // visitor name.
    assertTrue(inputHints(layout).isEmpty());
    assertEquals("Ana Diaz", ((TextView) layout.getChildAt(1)).getText().toString());
    // The screen is finished and driven to destroyed so this session ends before the next launch.
    screen.get().finish();
    screen.pause().stop().destroy();

    // Without names and email the pre-chat form asks for them.
    settings.remove("firstName");
    settings.remove("lastName");
    settings.remove("email");
    configureLaunch(settings);
    screen = launchToScreen();
    layout = (ViewGroup) ((ViewGroup) screen.get().findViewById(android.R.id.content)).getChildAt(0);
    // The hints appear in the form's order.
    assertEquals(List.of("First name", "Last name", "Email address"), inputHints(layout));
  }

  @Test
  public void isChatAvailableAsksThePodAndResolvesTrueAndFalseAndRejectsWhenTheCheckFails() throws Exception {
    answerAvailability(true);
    RecordingPromise available = new RecordingPromise();
    module.isChatAvailable(available);
    idleUntil(() -> available.settled);
    // The promise resolves with a Boolean.
    assertEquals(true, available.value);
    RecordedRequest request = pod.takeRequest();
    assertEquals("/chat/rest/Visitor/Availability", request.getRequestUrl().encodedPath());
    // The check sends the org id and the button id as query parameters.
    assertEquals("org1", request.getRequestUrl().queryParameter("org_id"));
    assertEquals("btn1", request.getRequestUrl().queryParameter("Availability.ids"));

    answerAvailability(false);
    RecordingPromise unavailable = new RecordingPromise();
    module.isChatAvailable(unavailable);
    idleUntil(() -> unavailable.settled);
    assertEquals(false, unavailable.value);

    // A 500 makes the check reject with the availability error code instead of resolving false.
    pod.enqueue(new MockResponse().setResponseCode(500));
    RecordingPromise failed = new RecordingPromise();
    module.isChatAvailable(failed);
    idleUntil(() -> failed.settled);
    assertEquals("E_CHAT_AVAILABILITY_ERROR", failed.code);
  }

  @Test
  public void launchStartsTheSessionOnTheCurrentActivityAndAnAbnormalEndReportsTheLocation() throws Exception {
    configureLaunch(Map.of("launchLocation", "help-center"));
    ActivityController<ChatSessionActivity> screen = launchToScreen();
    screen.get().finish();
    screen.pause().stop().destroy();
    // Idling lets any end-of-session event be posted; closing the screen is an end by the client,
    // so no onChatFail may appear.
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue("ended by the client is no failure", chatFails().isEmpty());

    // An unavailable answer makes the next launch fail before any session starts.
    answerAvailability(false);
    module.launch();
    idleUntil(() -> !chatFails().isEmpty());
    assertFalse(chatFails().isEmpty());
    JSCall fail = chatFails().get(0);
    // The failure event carries the launchLocation given through configureLaunch.
    assertEquals("help-center", ((com.facebook.react.bridge.ReadableMap) fail.args.get(1)).getString("launchLocation"));
    // No activity is started on the host for the failed launch.
    assertNull(shadowOf(host).getNextStartedActivity());
  }
}
