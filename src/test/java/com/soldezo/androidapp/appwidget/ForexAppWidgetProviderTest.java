/*
 * Tests the forex widget provider by sending it the broadcasts the system would send, against a
 * MockWebServer that the app uses as its base URL. Widgets are created through the shadow
 * AppWidgetManager and configured in the shared ForexRateCache, which holds each widget's corridor
 * and update time and the rates per cross. The tests check that the periodic alarm redraws widgets
 * from cached rates, and that a widget whose update time is old enough refetches its corridor and
 * records a new time. They also check that an offline update waits for a reconnect, and that
 * restore, delete and disable remap, forget and unschedule.
 */
package com.soldezo.androidapp.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.format.DateFormat;
import android.widget.TextView;

import com.soldezo.androidapp.R;
import com.soldezo.androidapp.SoldezoApplication;
import com.soldezo.androidapp.activities.NarwhalRootActivity;
import com.soldezo.androidapp.activities.WidgetIntents;
import com.soldezo.androidapp.prefs.ForexRateCache;
import com.soldezo.core.domain.actions.WidgetActions;
import com.soldezo.core.platform.Dispatcher;
import com.soldezo.datatypes.Country;
import com.soldezo.datatypes.Cross;
import com.soldezo.datatypes.Currency;
import com.soldezo.orca.platform.data.models.ForexRate;
import com.soldezo.orca.platform.data.models.ForexRateSet;
import com.soldezo.testing.KnowledgeServer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.joda.time.Instant;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import rx.Subscription;

/** The forex widget, driven by the broadcasts its manifest receiver gets. */
@RunWith(RobolectricTestRunner.class)
public class ForexAppWidgetProviderTest {
  private static final MockWebServer server = new MockWebServer();
  private static final Cross GBP_EUR = new Cross(Currency.GBP, Currency.EUR);

  /**
   * Every field reads from this one application, so the cache and the shadows see the state the
   * provider writes.
   */
  private final SoldezoApplication app = (SoldezoApplication) RuntimeEnvironment.getApplication();
  private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
  private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
  private final ForexRateCache cache = app.getForexRateCache();

  /** The app reads its base URL when it starts: point it at the server before that. */
  @BeforeClass
  public static void startServer() throws Exception {
    // server.url("/") gives the server's root URL, so a request path such as /v1/forexes/GBR-FRA
    // reaches the server unchanged.
    server.start();
    System.setProperty("soldezo.baseUrl", server.url("/").toString());
  }

  @AfterClass
  public static void stopServer() throws Exception {
    // The system property is JVM-wide, so it is cleared before shutdown to keep it from pointing
    // at a stopped server.
    System.clearProperty("soldezo.baseUrl");
    server.shutdown();
  }

  /**
   * Builds a JSON body with two GBP/EUR rates, BASIC then EXPRESS, each with a fixed validity
   * date. The widget shows the first as Economy and the second as Express: forex("1.20", "1.15")
   * draws "Economy 1.20".
   */
  private static MockResponse forex(String economy, String express) {
    return new MockResponse().setBody("[{\"cross\":\"GBP/EUR\",\"productType\":\"BASIC\",\"promo\":null,"
        + "\"rate\":\"" + economy + "\",\"validUntilDate\":\"2030-01-01T00:00:00Z\",\"forexRateId\":\"b\"},"
        + "{\"cross\":\"GBP/EUR\",\"productType\":\"EXPRESS\",\"promo\":null,\"rate\":\"" + express + "\","
        + "\"validUntilDate\":\"2030-01-01T00:00:00Z\",\"forexRateId\":\"e\"}]");
  }

  /**
   * Reads one view's text from the views the shadow manager holds for the widget, which reflect
   * the last update applied.
   */
  private String text(int widgetId, int viewId) {
    return ((TextView) widgets.getViewFor(widgetId).findViewById(viewId)).getText().toString();
  }

  /**
   * Formats with the device's time format, as the widget does, so the expected text follows the
   * locale and the 12 or 24 hour setting.
   */
  private String updated(long time) {
    return "Updated " + DateFormat.getTimeFormat(app).format(new Date(time));
  }

  /**
   * Broadcasts and then drains the main looper, so the provider's onReceive and anything it posts
   * have run before the caller checks. Work finishing asynchronously still needs
   * KnowledgeServer.await.
   */
  private void send(Intent intent) {
    app.sendBroadcast(intent);
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Creates a widget with the forex layout and stores the UK to France corridor and the given
   * update time under its new id.
   */
  private int configuredWidget(long updateTime) {
    int id = widgets.createWidget(ForexAppWidgetProvider.class, R.layout.widget_forex);
    cache.saveCorridor(id, Country.UnitedKingdom, Country.France);
    cache.setUpdateTime(id, updateTime);
    return id;
  }

  @Test
  public void updateDrawsCachedRatesPerWidgetTimeAndFetchesStaleOnes() throws Exception {
    long now = System.currentTimeMillis();
    // One widget was updated a minute ago and the other twenty minutes ago. Neither fetches below,
    // while thirty-one minutes later counts as stale.
    int first = configuredWidget(now - 60_000);
    int second = configuredWidget(now - 20 * 60_000);
    Instant t = new Instant(0L);
    // Both rates are saved under the GBP/EUR cross; the first in the set is drawn as Economy 1.10
    // and the second as Express 1.05.
    cache.saveRate(new ForexRateSet(new ForexRate(Currency.GBP, Currency.EUR, new BigDecimal("1.10"), null, t),
        new ForexRate(Currency.GBP, Currency.EUR, new BigDecimal("1.05"), null, t)));
    // The request count is recorded so the alarm can be shown to draw from the cache without a
    // network request.
    int requests = server.getRequestCount();

    // the periodic alarm updates every widget from the cache; fresh rates are not fetched
    ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
    // The periodic alarm repeats every 60 000 ms, one minute.
    assertEquals(60_000, alarm.getIntervalMs());
    alarms.fireAlarm(alarm);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("1 GBP in EUR", text(first, R.id.forex_widget_cross));
    assertEquals("Economy 1.10", text(first, R.id.forex_widget_economy));
    assertEquals("Express 1.05", text(second, R.id.forex_widget_express));
    // Each widget shows its own stored update time, not the moment the alarm fired.
    assertEquals(updated(now - 60_000), text(first, R.id.forex_widget_updated));
    assertEquals(updated(now - 20 * 60_000), text(second, R.id.forex_widget_updated));
    assertEquals(requests, server.getRequestCount());
    // a tap opens the app on the corridor
    widgets.getViewFor(first).performClick();
    // The tap starts NarwhalRootActivity with a rates link naming the widget's corridor, GBR-FRA
    // for the UK to France.
    Intent open = shadowOf(app).getNextStartedActivity();
    assertEquals(NarwhalRootActivity.class.getName(), open.getComponent().getClassName());
    assertEquals("examplo://rates?source=SoldezoWidget&corridor=GBR-FRA", open.getDataString());

    // a stale widget fetches its corridor's rates and saves rate and time
    cache.setUpdateTime(second, now - 31 * 60_000);
    // The response is queued before the update is sent, so the fetch finds it waiting.
    server.enqueue(forex("1.20", "1.15"));
    send(WidgetIntents.createUpdateIntent(app, second));
    // The fetch completes asynchronously, so the test waits until the saved update time has
    // reached the time the test started.
    KnowledgeServer.await(() -> cache.getUpdateTime(second) >= now);
    // The request path carries the corridor's encoded form.
    assertEquals("/v1/forexes/GBR-FRA", server.takeRequest().getPath());
    assertEquals(new BigDecimal("1.20"), cache.getRate(GBP_EUR).getEconomyRate().getRate());
    assertEquals("Economy 1.20", text(second, R.id.forex_widget_economy));
    assertEquals(updated(cache.getUpdateTime(second)), text(second, R.id.forex_widget_updated));
    // The first widget's time is untouched, so a fetch updates only the widget that asked.
    assertEquals(now - 60_000, cache.getUpdateTime(first));
  }

  @Test
  public void offlineUpdateWaitsForTheReconnectThenFetches() throws Exception {
    ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
    // The connected network info is kept so it can be restored; setting null makes the app see no
    // active network.
    NetworkInfo online = connectivity.getActiveNetworkInfo();
    shadowOf(connectivity).setActiveNetworkInfo(null);
    // An update time of -1 makes the widget stale, so the update wants to fetch.
    int id = configuredWidget(-1);
    int requests = server.getRequestCount();

    send(WidgetIntents.createUpdateIntent(app, id));
    // With no network the update registers a connectivity receiver and makes no request.
    assertTrue(cache.isReceiverRegistered());
    assertEquals(requests, server.getRequestCount());

    shadowOf(connectivity).setActiveNetworkInfo(online);
    server.enqueue(forex("1.30", "1.25"));
    // The CONNECTIVITY_ACTION broadcast, sent after the network is restored, triggers the deferred
    // fetch. The receiver is unregistered afterwards, as the next checks show.
    send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    KnowledgeServer.await(() -> cache.getUpdateTime(id) > 0);
    assertFalse(cache.isReceiverRegistered());
    assertEquals("Express 1.25", text(id, R.id.forex_widget_express));
  }

  @Test
  public void restoreRemapsDeleteForgetsAndDisableCancelsTheAlarm() {
    long now = System.currentTimeMillis();
    int id = configuredWidget(now);
    // Adding 100 gives a new id distinct from the original for the restore mapping.
    int restored = id + 100;
    send(new Intent(AppWidgetManager.ACTION_APPWIDGET_RESTORED, null, app, ForexAppWidgetProvider.class)
        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_OLD_IDS, new int[] {id})
        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {restored}));
    // Restore moves the corridor and the update time from the old id to the new one and leaves
    // nothing under the old id.
    assertNull(cache.getTargetCountry(id));
    assertEquals(Country.France, cache.getTargetCountry(restored));
    assertEquals(now, cache.getUpdateTime(restored));
    // Old and new id arrays of different lengths are rejected with IllegalArgumentException.
    assertThrows(IllegalArgumentException.class,
        () -> new ForexAppWidgetProvider().onRestored(app, new int[] {1, 2}, new int[] {3}));

    List<Object> events = new ArrayList<>();
    Subscription subscription = Dispatcher.events().subscribe(events::add);
    send(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED, null, app, ForexAppWidgetProvider.class)
        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, restored));
    // Deleting posts a RemoveCorridor action for the widget's corridor as the first event after
    // subscribing. It also clears the corridor, so the cache then reports -1 as the widget's
    // update time.
    assertEquals("GBR-FRA", ((WidgetActions.RemoveCorridor) events.get(0)).corridor.encode());
    assertNull(cache.getTargetCountry(restored));
    assertEquals(-1, cache.getUpdateTime(restored));
    subscription.unsubscribe();

    // One periodic alarm is scheduled before the last widget is disabled, and disabling cancels
    // it.
    assertEquals(1, alarms.getScheduledAlarms().size());
    send(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED, null, app, ForexAppWidgetProvider.class));
    assertTrue(alarms.getScheduledAlarms().isEmpty());
    // A widget added again in the same process schedules the periodic refresh again.
    configuredWidget(now);
    assertEquals(1, alarms.getScheduledAlarms().size());
  }
}
