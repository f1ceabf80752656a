/*
 * Writes the color and mode of PorterDuffColorFilter objects, and the mode of PorterDuffXfermode
 * objects, into a CanvasEncoder. The static initializer decides once how filters are read: through
 * the public getColor and getMode methods when both exist, otherwise through the
 * ColorFilter.native_instance handle passed to NativeCallbacks. If that field cannot be found
 * either, nativeHandleMissing is set and encodeColorFilter writes nothing.
 */
package com.fullstory.instrumentation.encoder;

import android.graphics.ColorFilter;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.PorterDuffXfermodeViolator;

import com.fullstory.instrumentation.protocol.canvas.CanvasEncoder;
import com.fullstory.instrumentation.safe.ErrorCatcher;
import com.fullstory.nativeshim.NativeCallbacks;

import java.lang.reflect.Field;

public class PorterDuffSerializer {
    private static Field nativeInstanceField;
    private static final boolean useNativeHandle;
    private static final boolean nativeHandleMissing;

    static {
        boolean gettersMissing = false;

        try {
            PorterDuffColorFilter.class.getMethod("getColor");
            PorterDuffColorFilter.class.getMethod("getMode");
        } catch (Throwable e) {
            gettersMissing = true;

            ErrorCatcher.report("Failed to locate PorterDuffColorFilter bits", e);
        }

        // True exactly when at least one of the two getters is missing.
        useNativeHandle = gettersMissing;

        if (useNativeHandle) {
            boolean nativeHandleFailure = true;

            try {
                nativeInstanceField = ColorFilter.class.getDeclaredField("native_instance");
                nativeInstanceField.setAccessible(true);
                nativeHandleFailure = false;
            } catch (Throwable e) {
                ErrorCatcher.report("Failed to locate ColorFilter.native_instance", e);
            }

            nativeHandleMissing = nativeHandleFailure;
        } else {
            nativeHandleMissing = false;
        }
    }

    public static boolean isNativeHandleMissing() {
        return nativeHandleMissing;
    }

    private void encodeColorFilterNative(PorterDuffColorFilter f, CanvasEncoder e) {
        try {
            Object boxNativeInstance = nativeInstanceField.get(f);
            // Read through Number so the handle converts whether the field holds an int or a long.
            long nativeInstanceHandle = ((Number) boxNativeInstance).longValue();

            int color = NativeCallbacks.getColorFilterColor(nativeInstanceHandle);
            // The color is written before the mode is fetched, so a failure in the mode step
            // leaves only the color set.
            e.setColorFilterColor(color);
            int mode = NativeCallbacks.getColorFilterMode(nativeInstanceHandle);
            e.setColorFilterMode(PorterDuffModeMapper.fromNativeMode(mode));
        } catch (Throwable t) {
            ErrorCatcher.report("Failed to get native handle", t);
        }
    }

    public static boolean usesNativeHandle() {
        return useNativeHandle;
    }

    private void encodeColorFilterViaGetters(PorterDuffColorFilter f, CanvasEncoder e) {
        e.setColorFilterColor(f.getColor());
        e.setColorFilterMode(PorterDuffModeMapper.fromMode(f.getMode()));
    }

    /**
     * Getters are used when present; otherwise the native path runs only if the handle field was
     * found.
     */
    public void encodeColorFilter(PorterDuffColorFilter f, CanvasEncoder e) {
        if (!useNativeHandle) {
            encodeColorFilterViaGetters(f, e);
        } else if (!nativeHandleMissing) {
            encodeColorFilterNative(f, e);
        }
    }

    /**
     * Sets the mode only when PorterDuffXfermodeViolator.a() returns true; any throwable is
     * reported and the encoder is left unchanged.
     */
    public void encodeXfermode(PorterDuffXfermode xfermode, CanvasEncoder e) {
        try {
            if (PorterDuffXfermodeViolator.a()) {
                e.setXfermode(PorterDuffXfermodeViolator.a(xfermode));
            }
        } catch (Throwable t) {
            ErrorCatcher.report("Failed to get mode", t);
        }
    }
}
