package com.soldezo.androidapp.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.soldezo.datatypes.Corridor;
import com.soldezo.datatypes.Country;
import com.soldezo.datatypes.Cross;
import com.soldezo.orca.platform.data.models.ForexRateSet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The app's stored settings: each home-screen widget's corridor and update time, the forex rates
 * fetched for them (by currency cross), the user's corridor, the push registration id, which
 * runtime permissions were asked for, and plain strings (e.g. "rm-email").
 */
public class ForexRateCache {
  /**
   * Everything lives in one private prefs file. Widget keys embed the widget id and rate keys the
   * encoded cross.
   */
  private static final String PREFS = "forex_rate_cache";
  private static final String RECEIVER_REGISTERED = "receiver_registered";
  private static final String CORRIDOR = "corridor";
  private static final String PUSH_REGISTRATION_ID = "push_registration_id";

  private final SharedPreferences prefs;

  public ForexRateCache(Context context) {
    // The application context keeps the cache from holding an activity.
    prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
  }

  /**
   * For example, widget 42 uses widget_42_source, widget_42_target and widget_42_update_time.
   */
  private static String sourceKey(int widgetId) { return "widget_" + widgetId + "_source"; }
  private static String targetKey(int widgetId) { return "widget_" + widgetId + "_target"; }
  private static String updateTimeKey(int widgetId) { return "widget_" + widgetId + "_update_time"; }
  private static String rateKey(Cross cross) { return "rate_" + cross.encode(); }
  private static String permissionKey(String permission) { return "permission_requested_" + permission; }

  public boolean isReceiverRegistered() {
    return prefs.getBoolean(RECEIVER_REGISTERED, false);
  }

  public void setReceiverRegistered(boolean registered) {
    prefs.edit().putBoolean(RECEIVER_REGISTERED, registered).apply();
  }

  private Country getCountry(String key) {
    String code = prefs.getString(key, null);
    // A stored code that no longer decodes reads as null, the same as unset.
    return code == null ? null : Country.decodeOrNull(code);
  }

  public Country getSourceCountry(int widgetId) {
    return getCountry(sourceKey(widgetId));
  }

  public Country getTargetCountry(int widgetId) {
    return getCountry(targetKey(widgetId));
  }

  /** Sets a widget's corridor. */
  public void saveCorridor(int widgetId, Country source, Country target) {
    // A null country is written as null, which SharedPreferences treats as removing the key.
    prefs.edit()
        .putString(sourceKey(widgetId), source == null ? null : source.getAlpha3())
        .putString(targetKey(widgetId), target == null ? null : target.getAlpha3())
        .apply();
  }

  /** The time of the widget's last update, or -1 when it never had one. */
  public long getUpdateTime(int widgetId) {
    return prefs.getLong(updateTimeKey(widgetId), -1);
  }

  public void setUpdateTime(int widgetId, long time) {
    prefs.edit().putLong(updateTimeKey(widgetId), time).apply();
  }

  public void removeWidget(int widgetId) {
    prefs.edit().remove(sourceKey(widgetId)).remove(targetKey(widgetId)).remove(updateTimeKey(widgetId)).apply();
  }

  /** Moves each widget's settings from its old id to the new id at the same index. */
  public void remapWidgetIds(int[] oldWidgetIds, int[] newWidgetIds) {
    // Every old entry is read and removed before any is written. An id that is both old and new,
    // such as swapped ids, is not overwritten midway.
    Country[] sources = new Country[oldWidgetIds.length];
    Country[] targets = new Country[oldWidgetIds.length];
    long[] times = new long[oldWidgetIds.length];
    for (int i = 0; i < oldWidgetIds.length; i++) {
      sources[i] = getSourceCountry(oldWidgetIds[i]);
      targets[i] = getTargetCountry(oldWidgetIds[i]);
      times[i] = getUpdateTime(oldWidgetIds[i]);
      removeWidget(oldWidgetIds[i]);
    }
    // New index i takes old index i's settings. newWidgetIds must not be longer than oldWidgetIds.
    for (int i = 0; i < newWidgetIds.length; i++) {
      // Nothing is written for an unset corridor or a -1 time, so the new id stays unset as well.
      if (sources[i] != null || targets[i] != null) {
        saveCorridor(newWidgetIds[i], sources[i], targets[i]);
      }
      if (times[i] >= 0) {
        setUpdateTime(newWidgetIds[i], times[i]);
      }
    }
  }

  /** The stored rate set for a currency cross, or null. */
  public ForexRateSet getRate(Cross cross) {
    String stored = prefs.getString(rateKey(cross), null);
    if (stored == null) {
      return null;
    }
    // Stored with Java serialization as Base64 without line breaks. ForexRateSet must stay
    // serialization-compatible with entries already stored.
    try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(stored, Base64.NO_WRAP)))) {
      return (ForexRateSet) in.readObject();
    } catch (IOException | ClassNotFoundException | ClassCastException e) {
      return null;
    }
  }

  /** Stores a rate set under its currency cross. */
  public void saveRate(ForexRateSet rate) {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
      out.writeObject(rate);
    } catch (IOException e) {
      // A rate that cannot be serialized is a programming error, not a cache miss.
      throw new IllegalStateException("Forex rate not serializable", e);
    }
    // Keyed by the rate's own source and target, so getRate finds it through the same cross
    // encoding.
    prefs.edit().putString(rateKey(new Cross(rate.getSource(), rate.getTarget())),
        Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
  }

  /** The user's corridor, or null. */
  public Corridor getCorridor() {
    String stored = prefs.getString(CORRIDOR, null);
    return stored == null ? null : Corridor.decodeOrNull(stored);
  }

  public void saveCorridor(Corridor corridor) {
    prefs.edit().putString(CORRIDOR, corridor.encode()).apply();
  }

  /** The push registration id, empty when there is none. */
  public String getPushRegistrationId() {
    return prefs.getString(PUSH_REGISTRATION_ID, "");
  }

  /**
   * Reads any key in this file, or null when unset.
   */
  public String getString(String key) {
    return prefs.getString(key, null);
  }

  /** True until the permission has been asked for once. */
  public boolean shouldRequestPermission(String permission) {
    return !prefs.getBoolean(permissionKey(permission), false);
  }

  public void onPermissionRequested(String permission) {
    prefs.edit().putBoolean(permissionKey(permission), true).apply();
  }
}
