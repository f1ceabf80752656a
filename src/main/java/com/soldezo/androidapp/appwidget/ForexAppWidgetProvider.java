/*
 * Keeps home-screen exchange-rate widgets current. Widget ids are grouped by their stored source
 * and target countries, and each group is first redrawn from ForexRateCache. When any widget in a
 * group is at least 30 minutes old, the rate is fetched from ForexApiService and saved, and every
 * widget in the group is redrawn with one shared update time. A repeating one-minute alarm
 * broadcasts a custom action, which onReceive turns into onUpdate for all of this provider's
 * widgets. When stale widgets find no network, a connectivity receiver is registered once, guarded
 * by a flag in the cache; its ReconnectListener clears the flag and refetches every corridor.
 */
package com.soldezo.androidapp.appwidget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.soldezo.androidapp.R;
import com.soldezo.androidapp.SoldezoApplication;
import com.soldezo.androidapp.async.ConnectivityListener;
import com.soldezo.androidapp.async.ConnectivityReceiver;
import com.soldezo.androidapp.prefs.ForexRateCache;
import com.soldezo.androidapp.services.rest.ForexApiService;
import com.soldezo.androidapp.util.ErrorReporter;
import com.soldezo.androidapp.util.NetworkUtils;
import com.soldezo.core.domain.actions.WidgetActions;
import com.soldezo.core.logging.Logger;
import com.soldezo.core.platform.Dispatcher;
import com.soldezo.core.platform.data.forex.ForexKeys;
import com.soldezo.core.platform.data.forex.ForexRateResponses;
import com.soldezo.datatypes.Corridor;
import com.soldezo.datatypes.Country;
import com.soldezo.orca.platform.data.models.ForexRateSet;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.inject.Inject;

public class ForexAppWidgetProvider extends AppWidgetProvider {

  private static final Logger LOG = Logger.forClass(ForexAppWidgetProvider.class);

  /**
   * Runs through ConnectivityReceiver when the network returns. It builds its own ForexRateCache
   * and clears the registered flag, so a later offline refresh can register again. It then
   * requests fresh rates for every configured corridor, without checking staleness and without
   * drawing from the cache first.
   */
  private static class ReconnectListener implements ConnectivityListener {

    @Override
    public void onNetworkReconnected(Context context) {
      ForexRateCache forexRateCache = new ForexRateCache(context);
      forexRateCache.setReceiverRegistered(false);
      AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
      int[] widgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, ForexAppWidgetProvider.class));
      LOG.info("Network reconnected. Updating: widgets={}", Arrays.toString(widgetIds));

      Map<Corridor, List<Integer>> corridorWidgets = groupWidgetsByCorridor(forexRateCache, widgetIds);
      for (Entry<Corridor, List<Integer>> corridorWidgetsEntry : corridorWidgets.entrySet()) {
        requestUpdate(context, corridorWidgetsEntry.getKey(), corridorWidgetsEntry.getValue());
      }
    }
  }

  /** Returns a {@link Map} of {@link Corridor} to a list of widget ids that are configured for that corridor */
  private static Map<Corridor, List<Integer>> groupWidgetsByCorridor(ForexRateCache forexRateCache, int[] appWidgetIds) {
    // Widgets with no stored target are skipped. A missing source defaults to the United States
    // and is saved, so later lookups find it. For example, ids 3 and 7 with target MX and no
    // source, plus id 9 with no target, give 3 and 7 saved as US to MX and grouped as [3, 7],
    // while 9 is left out.
    final Map<Corridor, List<Integer>> corridorWidgetIds = new HashMap<>();
    for (int appWidgetId : appWidgetIds) {
      Country source = forexRateCache.getSourceCountry(appWidgetId);
      final Country target = forexRateCache.getTargetCountry(appWidgetId);

      if (target == null) {
        LOG.warn("Widget (id={}) didn't have a country set. Not configured yet. Or it's been removed", appWidgetId);
        continue;
      }

      if (source == null) {
        source = Country.UnitedStates;
        forexRateCache.saveCorridor(appWidgetId, source, target);
      }

      final Corridor corridor = new Corridor(source, target);
      if (!corridorWidgetIds.containsKey(corridor)) {
        corridorWidgetIds.put(corridor, new ArrayList<>());
      }
      final List<Integer> forexWidgets = corridorWidgetIds.get(corridor);
      forexWidgets.add(appWidgetId);
    }
    return corridorWidgetIds;
  }

  /**
   * Request code 0 with a fixed action and component makes every call describe the same broadcast.
   * With FLAG_NO_CREATE the result is null unless that PendingIntent already exists, which
   * scheduleUpdates uses as its already-scheduled test.
   */
  private PendingIntent createUpdatePendingIntent(Context context, int flags) {
    final Intent intent = new Intent(context, ForexAppWidgetProvider.class);
    intent.setAction(context.getString(R.string.action_appwidget_update_views));
    return PendingIntent.getBroadcast(
        context,
        0,
        intent,
        flags
    );
  }

  /**
   * Returns false if the widgets do not have any cached content.
   */
  private boolean updateWidgetsFromCache(Context context, ForexRateCache cache, Corridor corridor,
      List<Integer> widgetIds) {
    LOG.debug("Updating widgets locally");
    // update with whatever cached data we have
    ForexRateSet rate = cache.getRate(ForexKeys.forCorridor(corridor));
    boolean hadUpdate = true;
    if (rate != null) {
      LOG.debug("Updating from cache: corridor={}; rate={}; rateTime={}; widgets={}",
          corridor, rate, rate.getTimestamp().toDateTime(),
          Arrays.toString(widgetIds.toArray()));
      AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
      for (Integer appWidgetId : widgetIds) {
        if (appWidgetId == null) {
          continue;
        }
        long updateTime = cache.getUpdateTime(appWidgetId);
        ForexWidgetController controller = buildWidgetView(context, corridor, rate, updateTime);
        appWidgetManager.updateAppWidget(appWidgetId, controller.getViews());
      }
    } else {
      LOG.error("Failed to get forex: corridor={}", corridor);
      hadUpdate = false;
    }
    return hadUpdate;
  }

  /**
   * Static so ReconnectListener can call it, and an empty list makes no request. The response is
   * turned into a rate map and the entry for this corridor's key is taken; a null entry is
   * reported and leaves every widget unchanged. On success the rate goes into the application's
   * shared cache, and each widget is stamped with the same time and redrawn. Errors are only
   * logged and update times stay as they were, so the next alarm tick still sees the group as
   * stale and fetches again.
   */
  private static void requestUpdate(Context context, Corridor corridor, List<Integer> widgetIds) {
    LOG.debug("Requesting update: corridor={}; forexWidgets={}", corridor, Arrays.toString(widgetIds.toArray()));
    if (widgetIds.size() > 0) {
      ForexApiService forexApiService = SoldezoApplication.componentOf(context).forexApiService();
      forexApiService.fetchForexRates(corridor)
          .map(ForexRateResponses::toRateMap)
          .map(response -> response.get(ForexKeys.forCorridor(corridor)))
          .subscribe(
              rate -> {
                if (rate == null) {
                  ErrorReporter.report(LOG.delegate,
                      "Service didn't return any unauthed forex rates for corridor {}", corridor);
                  return;
                }
                long updateTime = System.currentTimeMillis();
                final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                ForexRateCache forexRateCache = SoldezoApplication.from(context).getForexRateCache();
                forexRateCache.saveRate(rate);
                if (appWidgetManager != null) {
                  LOG.debug("Got AppWidgetManager. Updating: rate={}; widgets={}", rate, Arrays.toString(widgetIds.toArray()));
                  for (Integer appWidgetId : widgetIds) {
                    if (appWidgetId == null) {
                      continue;
                    }
                    forexRateCache.setUpdateTime(appWidgetId, updateTime);
                    ForexWidgetController controller = buildWidgetView(context, corridor, rate, updateTime);
                    appWidgetManager.updateAppWidget(appWidgetId, controller.getViews());
                  }
                } else {
                  LOG.warn("Missing AppWidgetManager. Can't update: rate={}; widgets={}", rate, Arrays.toString(widgetIds.toArray()));
                }
              },
              error -> {
                LOG.error("Failed to sync forex for app widget", error);
              },
              () -> {
              }
          );
    }
  }

  /**
   * Builds a {@link ForexWidgetController} instance set up with a widget view for the given parameters.
   */
  static ForexWidgetController buildWidgetView(Context context, Corridor corridor,
      ForexRateSet rate, long updateTime) {
    LOG.debug("Creating forex view controller: source={}; target={}; updateTime={}", rate.getSource(), rate.getTarget(), updateTime);
    ForexWidgetController controller = new ForexWidgetController(context);
    controller.bind(corridor, rate);
    // setUpdateTime is called only for a positive time; for zero or a negative value the
    // controller keeps whatever it shows by default.
    if (updateTime > 0) {
      controller.setUpdateTime(updateTime);
    }
    return controller;
  }

  /**
   * Filled by injectForexWidget at the start of onReceive.
   */
  @Inject
  ForexApiService forexService;

  /**
   * Sets the alarm only when no matching PendingIntent exists, so repeated calls from onEnabled
   * and from every onUpdate do not reset the schedule. The RTC alarm first fires 60000 ms (one
   * minute) from now and then every minute, without waking a sleeping device.
   */
  private void scheduleUpdates(Context context) {
    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    if (this.createUpdatePendingIntent(context, PendingIntent.FLAG_NO_CREATE) == null) {
      alarmManager.setRepeating(
          AlarmManager.RTC,
          System.currentTimeMillis() + 60000,
          60000,
          this.createUpdatePendingIntent(context, 0)
      );
    }
  }

  private void cancelUpdates(Context context) {
    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    // Flag 0 recreates the same PendingIntent, which matches and cancels the alarm set in
    // scheduleUpdates. The PendingIntent is cancelled too, so that scheduleUpdates' FLAG_NO_CREATE
    // check no longer finds it and a later widget schedules the alarm again.
    PendingIntent updates = this.createUpdatePendingIntent(context, 0);
    alarmManager.cancel(updates);
    updates.cancel();
  }

  /**
   * Reached both from the system's update broadcast and from onReceive on every alarm tick. One
   * currentTime is taken for all groups, so each staleness check compares against the same
   * instant.
   */
  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    LOG.debug("Updating Widgets: {}", Arrays.toString(appWidgetIds));
    scheduleUpdates(context);
    SoldezoApplication application = (SoldezoApplication) context.getApplicationContext();
    ForexRateCache cache = application.getForexRateCache();
    Map<Corridor, List<Integer>> corridorToWidgetIdsInCorridor = groupWidgetsByCorridor(cache, appWidgetIds);
    // for each widget of each group, get the rate for the corridor
    long currentTime = System.currentTimeMillis();
    for (Entry<Corridor, List<Integer>> widgetEntry : corridorToWidgetIdsInCorridor.entrySet()) {
      Corridor corridor = widgetEntry.getKey();
      List<Integer> widgetIds = widgetEntry.getValue();
      refreshWidgets(cache, context, currentTime, corridor, widgetIds);
    }
  }

  /**
   * The cached rate is drawn first in every case, so widgets show something even offline. A fresh
   * group needs nothing more. A stale group fetches when online; when offline it registers a
   * connectivity receiver on the application context, and the cache flag blocks a second
   * registration until the listener clears it.
   */
  private void refreshWidgets(ForexRateCache cache, Context context, long currentTime, Corridor corridor,
      List<Integer> widgetIds) {
    boolean shouldUpdate = isStale(currentTime, cache, widgetIds);
    boolean isConnected = NetworkUtils.isConnected(context);
    updateWidgetsFromCache(context, cache, corridor, widgetIds);
    if (shouldUpdate && isConnected) {
      requestUpdate(context, corridor, widgetIds);
    } else if (!isConnected && shouldUpdate) {
      LOG.warn("No network connection. Waiting for reconnect.");
      if (!cache.isReceiverRegistered()) {
        LOG.info("Registering Connectivity Receiver to update widgets when reconnected");
        context.getApplicationContext().registerReceiver(
            new ConnectivityReceiver(new ReconnectListener()),
            new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        );
        cache.setReceiverRegistered(true);
      }
    }
  }

  /**
   * A group is stale when any widget has a negative stored time or one at least 1800000 ms (30
   * minutes) old, and the loop stops at the first such widget. Example: a stored time of 1000000
   * against a current time of 2800000 gives 2800000 >= 1000000 + 1800000, so the group is stale.
   * An empty list is never stale.
   */
  private boolean isStale(long currentTime, ForexRateCache cache, List<Integer> widgetIds) {
    boolean isStale = false;
    for (Integer appWidgetId : widgetIds) {
      long lastUpdateTime = cache.getUpdateTime(appWidgetId);
      boolean isMissingUpdateTime = lastUpdateTime < 0;
      boolean isTooOld =
          currentTime >= lastUpdateTime + 1800000L;
      isStale = isMissingUpdateTime || isTooOld;
      if (isStale) {
        break;
      }
    }
    return isStale;
  }

  /** Invoked when the user removes a widget from their homescreen. */
  @Override
  public void onDeleted(Context context, int[] appWidgetIds) {
    LOG.info("Widgets deleted: ids={}", Arrays.toString(appWidgetIds));
    ForexRateCache cache = new ForexRateCache(context);
    // Grouping must come before removeWidget, because it reads the stored countries and would skip
    // widgets already removed. A RemoveCorridor action is sent for each corridor of the deleted
    // widgets, whether or not other widgets still use it.
    Map<Corridor, List<Integer>> corridorToWidgetIdsInCorridor = groupWidgetsByCorridor(cache, appWidgetIds);
    // announce each corridor whose widgets were removed
    for (Entry<Corridor, List<Integer>> corridorToWidgetsInCorridorEntry : corridorToWidgetIdsInCorridor.entrySet()) {
      Dispatcher.dispatch(new WidgetActions.RemoveCorridor(corridorToWidgetsInCorridorEntry.getKey()));
    }
    for (int appWidgetId : appWidgetIds) {
      cache.removeWidget(appWidgetId);
    }
  }

  /** Invoked when the first widget instance is added. */
  @Override
  public void onEnabled(Context context) {
    LOG.debug("Widgets enabled, starting alarm");
    scheduleUpdates(context);
  }

  /** Invoked when the user removes the last of your widget instances from their homescreen */
  @Override
  public void onDisabled(Context context) {
    cancelUpdates(context);
  }

  /**
   * This method is called when the OS restores the widgets and their ids change.
   *
   * @param context The context the receiver is running in.
   * @param oldWidgetIds A list of old widget ids for the app before the restore.
   * @param newWidgetIds A list of new widget ids for the app after the restore.
   */
  @Override
  public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
    // Throws IllegalArgumentException unless both arrays have the same length, before any cache
    // entry changes.
    Preconditions.checkArgument(oldWidgetIds.length == newWidgetIds.length);
    LOG.info("Widgets changing ids: {} -> {}", Arrays.toString(oldWidgetIds), Arrays.toString(newWidgetIds));
    ForexRateCache cache = new ForexRateCache(context);
    cache.remapWidgetIds(oldWidgetIds, newWidgetIds);
  }

  /**
   * This method is called when receiving a broadcasted event. The periodic update broadcast
   * triggers an update of all widgets.
   */
  @Override
  public void onReceive(Context context, Intent intent) {
    // Injection runs on every broadcast, because the system creates a new provider instance for
    // each one.
    SoldezoApplication.componentOf(context).injectForexWidget(this);
    if (context.getString(R.string.action_appwidget_update_views).equals(intent.getAction())) {
      // update all widgets
      AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
      // The alarm's custom action becomes an onUpdate over every widget of this provider, which
      // also re-checks the alarm schedule.
      this.onUpdate(context, appWidgetManager, appWidgetManager.getAppWidgetIds(
          new ComponentName(context, ForexAppWidgetProvider.class)
      ));
    }
    // super still handles the standard widget broadcasts and routes them to onUpdate, onDeleted,
    // onEnabled, onDisabled and onRestored.
    super.onReceive(context, intent);
  }
}
