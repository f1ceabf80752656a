/*
 * Drives the widget configuration activity through Robolectric. Launched with a widget id, it
 * offers send and receive country spinners. OK stores the chosen pair in the forex rate cache
 * under that id, finishes with RESULT_OK, posts a CorridorConfigured event on the Dispatcher and
 * broadcasts an update for that widget. Cancel and back finish with RESULT_CANCELED and still
 * return the id, and they store and broadcast nothing. The helpers find spinner items by reference
 * equality with the given Country.
 */
package com.soldezo.androidapp.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;

import com.soldezo.androidapp.R;
import com.soldezo.androidapp.SoldezoApplication;
import com.soldezo.androidapp.prefs.ForexRateCache;
import com.soldezo.core.platform.Dispatcher;
import com.soldezo.datatypes.Corridor;
import com.soldezo.datatypes.Country;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.common.core.analytics.events.WidgetEvents;
import rx.Subscription;

/** The widget configuration screen. */
@RunWith(RobolectricTestRunner.class)
public class ConfigureAppWidgetActivityTest {
  private final Context context = RuntimeEnvironment.getApplication();

  /**
   * Puts the widget id in the AppWidgetManager extra and runs the activity through create, start
   * and resume with setup, so its views exist when it returns.
   */
  private ConfigureAppWidgetActivity launch(int widgetId) {
    Intent intent = new Intent(context, ConfigureAppWidgetActivity.class)
        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
    return Robolectric.buildActivity(ConfigureAppWidgetActivity.class, intent).setup().get();
  }

  /**
   * Scans the adapter for the exact Country object and selects it. It then advances the main
   * looper 100 ms so posted selection callbacks run before the caller reads the spinners. An
   * absent country fails the test instead of leaving the selection unchanged.
   */
  private static void select(Spinner spinner, Country country) {
    for (int i = 0; i < spinner.getCount(); i++) {
      if (spinner.getItemAtPosition(i) == country) {
        spinner.setSelection(i);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return;
      }
    }
    throw new AssertionError(country + " not offered");
  }

  /**
   * Uses the same reference scan as select but only reports presence, so the receive list's
   * exclusions can be checked without changing the selection.
   */
  private static boolean offers(Spinner spinner, Country country) {
    for (int i = 0; i < spinner.getCount(); i++) {
      if (spinner.getItemAtPosition(i) == country) return true;
    }
    return false;
  }

  @Test
  public void okSavesTheChosenCorridorReturnsOkAndBroadcastsTheUpdate() {
    List<Object> events = new ArrayList<>();
    // Subscribing before launch captures any event posted during setup as well as on OK.
    Subscription subscription = Dispatcher.events().subscribe(events::add);
    ConfigureAppWidgetActivity activity = launch(7);
    Spinner send = activity.findViewById(R.id.send_country);
    Spinner receive = activity.findViewById(R.id.receive_country);

    select(send, Country.France);
    // Destinations sharing the sender's currency (Germany: EUR) are not offered.
    assertTrue(offers(receive, Country.UnitedKingdom));
    assertFalse(offers(receive, Country.Germany));
    // The sender's own country is excluded from the destinations too.
    assertFalse(offers(receive, Country.France));
    select(receive, Country.UnitedKingdom);
    activity.findViewById(R.id.ok).performClick();
    // Unsubscribing right after the click stops the list from growing once OK has been handled.
    subscription.unsubscribe();

    ForexRateCache cache = SoldezoApplication.from(context).getForexRateCache();
    assertEquals(Country.France, cache.getSourceCountry(7));
    assertEquals(Country.UnitedKingdom, cache.getTargetCountry(7));
    ShadowActivity shadow = shadowOf(activity);
    assertEquals(Activity.RESULT_OK, shadow.getResultCode());
    assertEquals(7, shadow.getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
    assertTrue(activity.isFinishing());
    // A new CorridorConfigured is built for the lookup, so this relies on that event and Corridor
    // comparing by value.
    assertTrue(events.contains(new WidgetEvents.CorridorConfigured(new Corridor(Country.France, Country.UnitedKingdom))));
    List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
    // Takes the last broadcast so earlier broadcasts from the same application don't matter. The
    // update must be limited to this package and must list only widget 7.
    Intent update = broadcasts.get(broadcasts.size() - 1);
    assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, update.getAction());
    assertEquals(context.getPackageName(), update.getPackage());
    assertArrayEquals(new int[] {7}, update.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
  }

  @Test
  public void cancelAndBackLeaveResultCanceledAndSaveNothing() {
    ConfigureAppWidgetActivity activity = launch(8);
    activity.findViewById(R.id.cancel).performClick();
    assertTrue(activity.isFinishing());
    assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    // Even on cancel the result intent carries the widget id, 8 here, so the host can tell which
    // widget was abandoned.
    assertEquals(8, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));

    ConfigureAppWidgetActivity backed = launch(9);
    backed.onBackPressed();
    assertTrue(backed.isFinishing());
    assertEquals(Activity.RESULT_CANCELED, shadowOf(backed).getResultCode());
    // Widget 8 was cancelled, so the cache has no source country for it, and the broadcast list
    // stays empty because neither cancel nor back sent an update.
    assertNull(SoldezoApplication.from(context).getForexRateCache().getSourceCountry(8));
    assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
  }
}
