/*
 * Checks what the application builds when Robolectric creates it from the manifest: a dependency
 * component shared with the activity tracker, a forex rate cache and a started navigation state.
 * It then checks that starting a session writes WebView cookies for the configured base URL, and
 * that signing out clears only the session cookie.
 */
package com.soldezo.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.webkit.CookieManager;

import com.soldezo.orca.platform.auth.AuthDetails;

import org.joda.time.Instant;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The application's onCreate as the manifest starts it. */
@RunWith(RobolectricTestRunner.class)
public class SoldezoApplicationTest {

  @Test
  public void onCreateBuildsTheGraphAndSyncsSessionCookies() {
    // Robolectric has already created the application and run its onCreate when getApplication
    // returns, so no lifecycle call is made here.
    SoldezoApplication app = (SoldezoApplication) RuntimeEnvironment.getApplication();
    assertNotNull(app.getComponent());
    assertSame(app.getComponent(), app.getActivityTracker().getComponent());
    assertNotNull(app.getForexRateCache());
    assertTrue(app.navigationState.isStarted());

    String baseUrl = app.appConfig.getEnvironment().getBaseUrl();
    CookieManager cookies = CookieManager.getInstance();
    app.sessionManager.startSession(
        new AuthDetails("C-42", "tok en/1", "refresh", "Bearer", Instant.now()), "a@b.c", null, "password");
    String signedIn = cookies.getCookie(baseUrl);
    // The token "tok en/1" must appear form-encoded, with the space as + and the slash as %2F, so
    // a raw value with spaces or slashes would fail this check.
    assertTrue(signedIn, signedIn.contains("ci_session=tok+en%2F1"));
    assertTrue(signedIn, signedIn.contains("gr=C-42"));

    app.sessionManager.signOut();
    String signedOut = cookies.getCookie(baseUrl);
    // After sign-out the gr cookie built from the first AuthDetails value is still present, and
    // only the ci_session cookie is gone.
    assertTrue(signedOut, signedOut.contains("gr=C-42"));
    assertEquals(signedOut, -1, signedOut.indexOf("ci_session=tok"));
  }
}
