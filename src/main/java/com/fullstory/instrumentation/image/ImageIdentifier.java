/*
 * Maps a bitmap to an "id:<hex>" label by hashing it in the native layer and looking that hash up
 * in the configured image-id table. Each outcome is cached per bitmap, including misses, so repeat
 * calls skip the native hashing and the map lookup.
 */
package com.fullstory.instrumentation.image;

import android.graphics.Bitmap;

import com.fullstory.instrumentation.init.Configuration;
import com.fullstory.nativeshim.NativeCallbacks;

import java.util.Map;
import java.util.WeakHashMap;

public class ImageIdentifier {

    /**
     * A distinct instance that getImageId compares by reference, marking a bitmap already looked
     * up that had no id.
     */
    private static final String NULL_SENTINEL = new String();

    private Configuration configuration;

    // A weak hashmap: automatically collects bitmap keys to avoid leaking memory.
    // Intersperse identical "not found" values instead of nulls, otherwise WeakHashMap.get can be ambiguous.
    private WeakHashMap cache = new WeakHashMap();

    public ImageIdentifier(Configuration configuration) {
        this.configuration = configuration;
    }

    /**
     * Returns null when the native hash is null or is absent from the image-id map; for example, a
     * mapped value of 255 gives "id:ff".
     */
    private String identifyBitmap(Bitmap bitmap) {
        String sha1Hex = NativeCallbacks.identify(bitmap);
        if (sha1Hex != null) {
            Map allIds = configuration.getImageIds();
            Integer intIdentifier = (Integer) allIds.get(sha1Hex);
            if (intIdentifier != null) {
                String hexIdentifier = Integer.toHexString(intIdentifier);
                return "id:" + hexIdentifier;
            }
        }
        return null;
    }

    /**
     * A cached sentinel returns null without recomputing. A cache miss computes the id, stores it
     * (or the sentinel for null) and returns it.
     */
    public String getImageId(Bitmap bitmap) {
        String cached = (String) cache.get(bitmap);
        if (cached != null) {
            if (cached == NULL_SENTINEL) {
                return null;
            } else {
                return cached;
            }
        }
        String discovered = identifyBitmap(bitmap);
        String putValue = discovered != null ? discovered : NULL_SENTINEL;
        cache.put(bitmap, putValue);
        return discovered;
    }
}
