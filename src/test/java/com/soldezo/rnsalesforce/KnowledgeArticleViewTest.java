/*
 * Drives the knowledge article view manager against the local HTTPS community from
 * KnowledgeServer. Each test starts a fresh server and a manager whose client points at it,
 * creates a view through show, and reads what the web view was asked to load through Robolectric's
 * shadow. The shadow WebView runs no client callbacks, so the test calls onPageFinished and
 * shouldOverrideUrlLoading itself. It checks that links inside the community load the next article
 * with the same CSS, that outside links open an ACTION_VIEW intent, and that a null id changes
 * nothing. An unknown id sends onArticleError to JS instead.
 */
package com.soldezo.rnsalesforce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.salesforce.android.knowledge.core.KnowledgeConfiguration;
import com.salesforce.android.knowledge.core.KnowledgeCore;
import com.soldezo.narwhal.SoldezoReactPackage;
import com.soldezo.orca.platform.auth.AuthSessionManager;
import com.soldezo.rnappconfig.AppConfigStore;
import com.soldezo.testing.KnowledgeServer;

import java.util.Collections;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The article view RMKnowledgeArticleView against a community on this machine. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeArticleViewTest {
  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * Events sent to JS are read back from this context through getJSCalls.
   */
  private final ThemedReactContext context = new ThemedReactContext(new ReactApplicationContext(app), app);
  private KnowledgeServer community;
  private KnowledgeArticleViewManager manager;

  @Before
  public void setUp() throws Exception {
    // The server binds the fixed port 8443, so tearDown must close it before the next test can
    // start another one.
    community = new KnowledgeServer();
    // The client is configured with the local community URL, so every article fetch goes to the
    // test server.
    manager = new KnowledgeArticleViewManager(
        KnowledgeCore.configure(KnowledgeConfiguration.create(community.communityUrl())).createClient(app));
  }

  @After
  public void tearDown() throws Exception {
    community.close();
  }

  private KnowledgeArticleView show(String articleId) {
    KnowledgeArticleView view = manager.createView(context);
    // The props are set as a JS update would set them; the CSS and script must end up inside style
    // and script tags in the page.
    manager.updateProperties(view, Map.of("articleId", articleId, "css", "h1{color:#123456}", "javascript", "var shown=1;"));
    return view;
  }

  private static String page(KnowledgeArticleView view) {
    ShadowWebView.LoadDataWithBaseURL load = shadowOf(view.getWebView()).getLastLoadDataWithBaseURL();
    // Gives an empty string when nothing was loaded, which the unknown-article test relies on.
    // Otherwise it joins the base URL and the data with a newline so one string can be checked for
    // both.
    return load == null ? "" : load.baseUrl + "\n" + load.data;
  }

  /** The web view's own request for a tapped link. */
  private static WebResourceRequest tap(String url) {
    // A main-frame GET carrying a user gesture, as a tapped link would give.
    return new WebResourceRequest() {
      @Override public Uri getUrl() { return Uri.parse(url); }
      @Override public boolean isForMainFrame() { return true; }
      @Override public boolean isRedirect() { return false; }
      @Override public boolean hasGesture() { return true; }
      @Override public String getMethod() { return "GET"; }
      @Override public Map<String, String> getRequestHeaders() { return Map.of(); }
    };
  }

  @Test
  public void articleShownWithItsCssAndJsLinksFollowedAndANullIdIgnored() throws Exception {
    AppConfigStore config = new AppConfigStore(app);
    // The app package must register this manager first, under the JS name RMKnowledgeArticleView.
    assertEquals("RMKnowledgeArticleView",
        new SoldezoReactPackage(config, new AuthSessionManager(config)).createViewManagers(new ReactApplicationContext(app)).get(0).getName());
    KnowledgeArticleView view = show("ka1");
    // Loading is asynchronous; await idles the main looper until ka1's title shows up in the
    // loaded data.
    KnowledgeServer.await(() -> page(view).contains("How to send money"));
    String page = page(view);
    // The base URL is the community URL, so the relative link /articles/ka2 in the body resolves
    // against the community.
    assertTrue(page, page.startsWith(community.communityUrl() + "\n"));
    assertTrue(page, page.contains("h1{color:#123456}</style>"));
    assertTrue(page, page.contains("<script>var shown=1;</script>"));
    assertTrue(page, page.contains("<p>See <a href=\"/articles/ka2\">fees</a></p>"));

    // Robolectric's WebView calls no client: the test plays the page load and the taps
    WebViewClient client = shadowOf(view.getWebView()).getWebViewClient();
    boolean[] loaded = new boolean[1];
    // The pageLoaded async must not complete when the data is loaded, only when onPageFinished is
    // called.
    view.getPageLoaded().onComplete(async -> loaded[0] = true);
    assertFalse(loaded[0]);
    client.onPageFinished(view.getWebView(), community.communityUrl());
    assertTrue(loaded[0]);

    // A link inside the community loads that article into the same view and keeps the CSS prop.
    // The ka2 title is HTML-escaped, so & appears as &amp;.
    client.shouldOverrideUrlLoading(view.getWebView(), tap(community.communityUrl() + "articles/ka2"));
    KnowledgeServer.await(() -> page(view).contains("Fees &amp; limits"));
    assertTrue(page(view).contains("h1{color:#123456}</style>"));

    // A link outside the community is handed to another app as an ACTION_VIEW intent carrying the
    // same URL.
    client.shouldOverrideUrlLoading(view.getWebView(), tap("https://help.invalid/contact"));
    Intent outside = shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, outside.getAction());
    assertEquals("https://help.invalid/contact", outside.getDataString());

    // JS dropping the articleId prop sets it to null: nothing new is loaded.
    manager.updateProperties(view, Collections.singletonMap("articleId", null));
    // Idling runs any work the null update posted, so the check below sees that ka2 is still the
    // loaded page.
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(page(view).contains("Fees &amp; limits"));
  }

  @Test
  public void unknownArticleEmitsOnArticleError() throws Exception {
    KnowledgeArticleView view = show("ka9");
    // The failure arrives as an event, not as a thrown error; await idles until the first JS call
    // is recorded.
    KnowledgeServer.await(() -> !context.getJSCalls().isEmpty());
    ReactContext.JSCall call = context.getJSCalls().get(0);
    assertEquals("receiveEvent", call.method);
    assertEquals(view.getId(), call.args.get(0));
    assertEquals("onArticleError", call.args.get(1));
    // The event carries the requested id, and the empty page shows that no load was ever issued.
    assertEquals("ka9", ((ReadableMap) call.args.get(2)).getString("articleId"));
    assertEquals("", page(view));
  }
}
