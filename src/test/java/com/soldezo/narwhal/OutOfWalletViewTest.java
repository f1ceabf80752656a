/*
 * Drives the out-of-wallet quiz view as JS would. It signs in through the auth module, makes the
 * view with the bridge's registered view manager and puts it on screen, while a mock server
 * answers the begin and complete calls. Helpers read the toolbar title and info text, click list
 * rows, the back arrow and the skip item, and collect both the view's JS events and the
 * QuestionEvent actions posted on the app's dispatcher. The tests check the request paths, the
 * cookie and the answer body, the order of pages, and whether the view closes or sends the user to
 * the resolution center.
 */
package com.soldezo.narwhal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.soldezo.androidapp.R;
import com.soldezo.androidapp.SoldezoApplication;
import com.soldezo.core.platform.Dispatcher;
import com.soldezo.datatypes.Corridor;
import com.soldezo.testing.KnowledgeServer;
import com.soldezo.testing.LaunchedApp;
import com.soldezo.testing.RecordingPromise;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.shared.core.analytics.events.QuestionEvent;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import rx.Subscription;

/** The out-of-wallet quiz view, made by the bridge's registered view manager. */
@RunWith(RobolectricTestRunner.class)
public class OutOfWalletViewTest {
  /**
   * Two questions with two choices each; its quiz_token "tok" comes back in the complete_quiz
   * body.
   */
  private static final String QUIZ = "{\"results\":{\"quiz_token\":\"tok\",\"quiz_metrics_id\":\"m1\",\"questions\":["
      + "{\"question_id\":\"q1\",\"text\":\"Which street?\",\"choices\":[{\"choice_id\":\"c1a\",\"text\":\"Elm\"},"
      + "{\"choice_id\":\"c1b\",\"text\":\"Oak\"}]},"
      + "{\"question_id\":\"q2\",\"text\":\"Which bank?\",\"choices\":[{\"choice_id\":\"c2a\",\"text\":\"North\"},"
      + "{\"choice_id\":\"c2b\",\"text\":\"South\"}]}]}}";
  private static final MockWebServer server = new MockWebServer();

  /**
   * Holds each QuestionEvent as "ACTION index", filled by the subscription made before each test.
   */
  private final List<String> actions = new ArrayList<>();
  private ThemedReactContext reactContext;
  private View view;
  private Subscription subscription;

  @BeforeClass
  public static void serve() throws Exception {
    server.start();
    // Read by AppConfigStore when the application starts, which is after this.
    System.setProperty("soldezo.baseUrl", server.url("/").toString());
  }

  @AfterClass
  public static void stop() throws Exception {
    System.clearProperty("soldezo.baseUrl");
    server.shutdown();
  }

  @Before
  public void signedIn() throws Exception {
    // The server is shared: drop what earlier tests left.
    while (server.takeRequest(0, TimeUnit.SECONDS) != null) {}
    // Stores GBR-FRA as the corridor before any view opens.
    SoldezoApplication.from(RuntimeEnvironment.getApplication()).getForexRateCache()
        .saveCorridor(Corridor.decode("GBR-FRA"));
    subscription = Dispatcher.events().ofType(QuestionEvent.class).subscribe(e -> actions.add(e.action + " " + e.index));
  }

  @After
  public void unsubscribe() {
    // Without this, the global event stream would keep adding to the list of a finished test.
    subscription.unsubscribe();
  }

  /** Signs in, then opens the view as JS would: from the bridge's view manager, with its origin, on screen. */
  @SuppressWarnings("unchecked")
  private void open() {
    LaunchedApp app = new LaunchedApp();
    // The access token and customer id given here come back in the begin request as the ci_session
    // and gr cookies.
    app.<AuthModule>module("SoldezoAuth").updateAuthState(Arguments.makeNativeMap(Map.<String, Object>of("customerId", "C-7",
        "accessToken", "tok", "refreshToken", "ref", "tokenType", "Bearer")), "GBR-FRA", new RecordingPromise());
    LaunchedApp.idle();
    ViewManager<View> manager = app.fragment().getViewManager("REMOutOfWalletView");
    // A themed context over the fragment's bridge context; events() reads the JS calls made on it.
    reactContext = new ThemedReactContext((ReactApplicationContext) app.fragment().getReactContext(), app.activity);
    view = manager.createView(reactContext);
    // Id 7 is the view tag that starts every event name, as in "7 onClose".
    view.setId(7);
    manager.updateProperties(view, Map.of("origin", "verification"));
    ((ViewGroup) app.activity.findViewById(android.R.id.content)).addView(view);
  }

  private List<String> events() {
    List<String> names = new ArrayList<>();
    for (ReactContext.JSCall call : reactContext.getJSCalls()) {
      // The first two arguments of a receiveEvent call are the view id and the event name.
      if (call.method.equals("receiveEvent")) names.add(call.args.get(0) + " " + call.args.get(1));
    }
    return names;
  }

  private RecordedRequest awaitRequest() throws Exception {
    // Waits up to ten seconds for the request, then drains the main looper so that callbacks
    // queued there run before the view is read.
    RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
    shadowOf(Looper.getMainLooper()).idle();
    return request;
  }

  private String page() throws Exception {
    // The list exists only once a question page is shown, so waiting for it avoids reading an
    // empty toolbar.
    KnowledgeServer.await(() -> view.findViewById(R.id.list) != null);
    Toolbar toolbar = view.findViewById(R.id.wizard_toolbar);
    return toolbar.getTitle() + ": " + ((TextView) view.findViewById(R.id.wizard_info)).getText();
  }

  private void choose(int position) {
    RecyclerView list = view.findViewById(R.id.list);
    // Measures and lays the list out at a fixed size first, because a RecyclerView makes view
    // holders only during layout and the lookup would otherwise find no row.
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 1080, 1920);
    list.findViewHolderForAdapterPosition(position).itemView.performClick();
  }

  private void back() {
    Toolbar toolbar = view.findViewById(R.id.wizard_toolbar);
    for (int i = 0; i < toolbar.getChildCount(); i++) {
      View child = toolbar.getChildAt(i);
      // The toolbar child whose content description matches the navigation description is the back
      // arrow.
      if (toolbar.getNavigationContentDescription().equals(child.getContentDescription())) child.performClick();
    }
  }

  private void skip() {
    Toolbar toolbar = view.findViewById(R.id.wizard_toolbar);
    // True only if the skip item handled the action.
    assertTrue(toolbar.getMenu().performIdentifierAction(R.id.menu_skip, 0));
  }

  @Test
  public void quizPagesThroughItsQuestionsAndSubmitsTheAnswers() throws Exception {
    server.enqueue(new MockResponse().setBody(QUIZ));
    server.enqueue(new MockResponse().setBody("{\"results\":{\"quiz_passed\":true,\"doc_upload_required\":false}}"));
    open();
    RecordedRequest begin = awaitRequest();
    assertEquals("/rest/v1/out_of_wallet/begin_quiz", begin.getPath());
    // The cookie is built from the session that open() signed in with.
    assertEquals("ci_session=tok; gr=C-7", begin.getHeader("Cookie"));

    assertEquals("Question 1 of 2: Which street?", page());
    View submit = view.findViewById(R.id.content_button);
    // Submit stays disabled until the last question is answered or skipped, as the checks below
    // show.
    assertFalse(submit.isEnabled());
    // Choosing "Oak" answers the first question and moves to the second.
    choose(1);
    assertEquals("Question 2 of 2: Which bank?", page());
    back();
    assertEquals("Question 1 of 2: Which street?", page());
    choose(1);
    assertFalse(submit.isEnabled());
    // Skipping the second question leaves its choice_id null in the body and enables submit.
    skip();
    assertTrue(submit.isEnabled());
    submit.performClick();

    RecordedRequest complete = awaitRequest();
    assertEquals("/rest/v1/out_of_wallet/complete_quiz", complete.getPath());
    assertEquals("{\"quiz_token\":\"tok\",\"answers\":[{\"question_id\":\"q1\",\"choice_id\":\"c1b\"},"
        + "{\"question_id\":\"q2\",\"choice_id\":null}]}", complete.getBody().readUtf8());
    KnowledgeServer.await(() -> !events().isEmpty());
    assertEquals(List.of("7 onClose"), events());
    // Going back shows question 1 again and posts REVERSED for it after its VIEWED; the second
    // visit to question 2 ends in SKIPPED, not ANSWERED.
    assertEquals(List.of("VIEWED 0", "ANSWERED 0", "VIEWED 1", "VIEWED 0", "REVERSED 0", "ANSWERED 0",
        "VIEWED 1", "SKIPPED 1"), actions);
  }

  @Test
  public void failedQuizOrBeginGoesToTheResolutionCenterAndBackFromTheFirstPageCloses() throws Exception {
    server.enqueue(new MockResponse().setResponseCode(500));
    open();
    KnowledgeServer.await(() -> !events().isEmpty());
    // A failed begin sends the user to the resolution center without showing any page.
    assertEquals(List.of("7 goToResCenter"), events());

    server.enqueue(new MockResponse().setBody(QUIZ));
    server.enqueue(new MockResponse().setBody("{\"results\":{\"quiz_passed\":false}}"));
    // A second open makes a new view and context, so events() lists only the new view's events.
    open();
    page();
    back();
    assertEquals(List.of("7 onClose"), events());
    // Answers both questions with their first choices; quiz_passed false then adds goToResCenter
    // after the earlier close.
    choose(0);
    choose(0);
    view.findViewById(R.id.content_button).performClick();
    KnowledgeServer.await(() -> events().size() == 2);
    assertEquals(List.of("7 onClose", "7 goToResCenter"), events());
  }
}
