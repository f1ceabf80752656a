/*
 * Persists and reloads the outcome of the enablement check in preference storage, and judges
 * whether a stored outcome still applies. save writes the Android version, a protocol constant,
 * the app version code and the current time to local state, and the recheck interval and enabled
 * flag to server state. load reads all six back into an immutable instance. isValid rejects that
 * instance if any version differs or the recheck deadline has passed.
 */
package com.fullstory.instrumentation.init;

import android.content.Context;

import com.fullstory.instrumentation.safe.PreferenceManager;
import com.fullstory.instrumentation.safe.SafeUtil;
import com.fullstory.util.Log;

/**
 * Caches the results of the "should we run FS?" call
 */
public class KillSwitchCache {

    /**
     * When greater than zero, replaces the stored recheck interval in every instance built
     * afterward; at zero or below the stored interval is kept.
     */
    private static long recheckOverride;

    /**
     * Whole seconds since the epoch, truncated; every stored time and deadline here uses this
     * unit.
     */
    public static long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    public final int androidVersion;
    public final long protocolVersion;
    public final long appVersion;
    public final long recheckSeconds;
    public final long lastCheckSeconds;
    public final boolean enabled;

    private KillSwitchCache(int androidVersion, long protocolVersion, long appVersion, long recheckSeconds, long lastCheckSeconds, boolean enabled) {
        this.androidVersion = androidVersion;
        this.protocolVersion = protocolVersion;
        this.appVersion = appVersion;

        // The override is applied at construction, so isValid's deadline uses it rather than the
        // value read from storage.
        if (recheckOverride > 0) {
            this.recheckSeconds = recheckOverride;
        } else {
            this.recheckSeconds = recheckSeconds;
        }

        this.lastCheckSeconds = lastCheckSeconds;
        this.enabled = enabled;
    }

    /**
     * Returns null as soon as any one of the six keys is absent, so a partial save, which stops at
     * its first failed write, never yields an instance.
     */
    public static KillSwitchCache load(Context ctx) {

        Integer androidVersion = PreferenceManager.getInteger(ctx, PreferenceManager.LOCAL_STATE, "AndroidVersion");
        if (androidVersion == null) return null;

        Long protocol = PreferenceManager.getLong(ctx, PreferenceManager.LOCAL_STATE, "ProtocolVersion");
        if (protocol == null) return null;

        Long appVersion = PreferenceManager.getLong(ctx, PreferenceManager.LOCAL_STATE, "AppVersion");
        if (appVersion == null) return null;

        Long recheck = PreferenceManager.getLong(ctx, PreferenceManager.SERVER_STATE, "Recheck");
        if (recheck == null) return null;

        Long lastCheck = PreferenceManager.getLong(ctx, PreferenceManager.LOCAL_STATE, "LastCheck");
        if (lastCheck == null) return null;

        Boolean enabled = PreferenceManager.getBoolean(ctx, PreferenceManager.SERVER_STATE, "Enabled");
        if (enabled == null) return null;

        return new KillSwitchCache(
            androidVersion,
            protocol,
            appVersion,
            recheck,
            lastCheck,
            enabled
        );
    }

    /**
     * Writes the values in turn and returns false at the first failed put, leaving the earlier
     * values stored; it returns true only when all six writes succeed. LastCheck is taken at call
     * time, so the recheck window starts at the save.
     */
    public static boolean save(Context ctx, boolean enabled, long recheckSeconds) {

        Log.v("KillSwitchCache::save called");

        int androidVersion = SafeUtil.getAndroidVersion();
        if (!PreferenceManager.putValue(ctx, PreferenceManager.LOCAL_STATE, "AndroidVersion", androidVersion)) return false;

        // Must equal the constant that isValid compares against; changing one without the other
        // makes every saved cache invalid.
        long protocol = 1602634221L;
        if (!PreferenceManager.putValue(ctx, PreferenceManager.LOCAL_STATE, "ProtocolVersion", protocol)) return false;

        long appVersion = SafeUtil.getVersionCode(SafeUtil.getPackageInfo());
        if (!PreferenceManager.putValue(ctx, PreferenceManager.LOCAL_STATE, "AppVersion", appVersion)) return false;

        if (!PreferenceManager.putValue(ctx, PreferenceManager.SERVER_STATE, "Recheck", recheckSeconds)) return false;

        long lastCheckTimeSeconds = currentTimeSeconds(); // ie: now
        if (!PreferenceManager.putValue(ctx, PreferenceManager.LOCAL_STATE, "LastCheck", lastCheckTimeSeconds)) return false;

        if (!PreferenceManager.putValue(ctx, PreferenceManager.SERVER_STATE, "Enabled", enabled)) return false;

        return true;
    }

    /**
     * Checks the Android version, the protocol constant, the app version code and then the
     * deadline, in that order. The first failing check is logged and gives false.
     */
    public boolean isValid() {
        String badMessage;

        int currentAndroidVersion = SafeUtil.getAndroidVersion();
        if (currentAndroidVersion != androidVersion) {
            badMessage = "KillSwitchCache bad due to Android version change: currentAndroidVersion=" + currentAndroidVersion + "; cached version=" + androidVersion;
        } else if (1602634221L != protocolVersion) {
            badMessage = "KillSwitchCache bad due to FS protocol version change: current version=1602634221; cached version=" + protocolVersion;
        } else {
            long currentAppVersion = SafeUtil.getVersionCode(SafeUtil.getPackageInfo());
            if (currentAppVersion != appVersion) {
                badMessage = "KillSwitchCache bad due to app version change: currentAppVersion=" + currentAppVersion + "; cached appVersion=" + appVersion;
            } else {
                // For example, lastCheck 1000 and recheck 300 give a deadline of 1300. At time
                // 1299 the cache is valid, and at 1300 it has expired, because the comparison is
                // strict.
                long nextCheckDeadlineSeconds = lastCheckSeconds + recheckSeconds;
                long currentTimeSeconds = currentTimeSeconds();

                if (nextCheckDeadlineSeconds > currentTimeSeconds) {
                    Log.d("KillSwitchCache good - valid stored values");
                    return true;
                } else {
                    badMessage = "KillSwitchCache bad due to deadline expired: currentTimeSeconds=" + currentTimeSeconds + "; nextCheckDeadline=" + nextCheckDeadlineSeconds + "; lastCheckSeconds=" + lastCheckSeconds + "; recheckSeconds=" + recheckSeconds;
                }
            }
        }

        Log.d(badMessage);
        return false;
    }
}
