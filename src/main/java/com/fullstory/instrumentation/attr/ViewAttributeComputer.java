/*
 * Builds a ViewAttributeEmulation for one view: its lowercased simple class name, package name and
 * id resource name, its String tag as attributes, whatever the DynamicAttributeHandler adds, and
 * for TextViews the first link and a numeric field type. Field types come from the transformation
 * method first and otherwise from the class and variation bits of the input type. Resource names
 * are cached per view instance under a lock, and a cache entry is replaced when the view's id
 * changes.
 */
package com.fullstory.instrumentation.attr;

import android.content.res.Resources;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.fullstory.instrumentation.attributes.DynamicAttributeHandler;
import com.fullstory.instrumentation.frameworks.ExternalFrameworks;

import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Computes attributes of a view
 */
public class ViewAttributeComputer {
    /**
     * Keyed by View; every access goes through a lock on this map, since WeakHashMap is not
     * synchronized.
     */
    private static final Map idTextCache = new WeakHashMap();

    /**
     * Keeps the id a name was resolved for, so a view whose id later changes is looked up again.
     */
    private static class IdAndText {
        final int id;
        final String text;

        IdAndText(int id, String text) {
            this.id = id;
            this.text = text;
        }
    }

    private ViewAttributeComputer() {
    }

    public static ViewAttributeEmulation computeEmulation(View v, DynamicAttributeHandler attributeHandler) {
        ViewAttributeEmulation e = new ViewAttributeEmulation();

        e.className = getSimpleClassName(v);
        e.packageName = getPackageName(v);

        String viewId = getResourceEntryName(v);
        e.idName = viewId;

        Object tag = v.getTag();

        // Only String tags are recorded; for views of external frameworks the same tag is also
        // exposed as testid.
        if (tag instanceof String) {
            e.ensureAttributes();
            String tagString = (String) tag;
            e.attributes.put("tag", tagString);

            if (ExternalFrameworks.isExternalFrameworkView(v)) {
                e.attributes.put("testid", tagString);
            }
        }

        // Runs after the tag attributes are set and before any return below, so every view passes
        // through the handler.
        attributeHandler.apply(v, e);

        if (v instanceof TextView) {
            TextView textView = (TextView) v;

            // only the first link of a TextView is extracted
            URLSpan[] urls = textView.getUrls();
            if (urls.length > 0) {
                e.url = urls[0].getURL();
            }

            // A password transformation wins over the input type and returns type 4 at once.
            boolean isMasked = textView.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod;
            if (isMasked) {
                e.fieldType = 4;
                return e;
            }

            // Example: an email field has inputType 0x21; the class bits (mask 0x0F) give
            // TYPE_CLASS_TEXT and the variation bits (mask 0xFF0) give 0x20, the email variation,
            // so fieldType becomes 2. A numeric password, 0x12, reaches the number case with
            // variation 0x10 and becomes 4.
            int inputType = textView.getInputType();
            int typeModeMask = inputType & InputType.TYPE_MASK_CLASS;
            int typeVariantMask = inputType & InputType.TYPE_MASK_VARIATION;

            switch (typeModeMask) {
                case InputType.TYPE_NULL:
                    switch (typeVariantMask) {
                        case InputType.TYPE_NUMBER_VARIATION_PASSWORD:
                        case InputType.TYPE_TEXT_VARIATION_PASSWORD:
                        case InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD:
                        case InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD:
                            e.fieldType = 4;
                            return e;
                        default:
                            e.fieldType = 1;
                            return e;
                    }
                case InputType.TYPE_CLASS_TEXT:
                    switch (typeVariantMask) {
                        case InputType.TYPE_TEXT_VARIATION_PASSWORD:
                        case InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD:
                        case InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD:
                            e.fieldType = 4;
                            return e;
                        case InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS:
                        case InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS:
                            e.fieldType = 2;
                            return e;
                        case InputType.TYPE_TEXT_VARIATION_URI:
                            e.fieldType = 3;
                            return e;
                        default:
                            e.fieldType = 1;
                            return e;
                    }
                case InputType.TYPE_CLASS_NUMBER:
                    switch (typeVariantMask) {
                        case InputType.TYPE_NUMBER_VARIATION_PASSWORD:
                            e.fieldType = 4;
                            return e;
                        default:
                            e.fieldType = 6;
                            return e;
                    }
                case InputType.TYPE_CLASS_PHONE:
                    e.fieldType = 7;
                    return e;
                case InputType.TYPE_CLASS_DATETIME:
                    e.fieldType = 5;
                    return e;
                // Other input classes return without setting fieldType here.
                default:
                    return e;
            }
        }

        return e;
    }

    /**
     * Returns null for a null view, a view without an id or an external framework view, the last
     * without touching the cache. A missing resource is cached as a null name, so it is not looked
     * up again until the id changes or the cache is cleared.
     */
    public static String getResourceEntryName(View v) {
        int viewId = v != null ? v.getId() : View.NO_ID;

        if (viewId != View.NO_ID) {
            // views of external frameworks get no resource name
            if (ExternalFrameworks.isExternalFrameworkView(v)) return null;

            synchronized (idTextCache) {
                IdAndText idText = (IdAndText) idTextCache.get(v);

                if (idText != null) {
                    if (viewId == idText.id) {
                        return idText.text;
                    } else {
                        idTextCache.remove(v);
                    }
                }

                String viewRsrcName = null;

                try {
                    Resources r = v.getResources();
                    if (r != null) {
                        viewRsrcName = r.getResourceEntryName(viewId);
                    }
                } catch (Resources.NotFoundException e) {
                    // suppress, viewRsrcName will remain unchanged
                }

                idTextCache.put(v, new IdAndText(viewId, viewRsrcName));

                return viewRsrcName;
            }
        }

        return null;
    }

    /**
     * Drops every cached name, so the next lookups go back to Resources.
     */
    public static void clearIdTextCache() {
        synchronized (idTextCache) {
            idTextCache.clear();
        }
    }

    /**
     * Null for a null view or for a class whose Package is not available.
     */
    public static String getPackageName(View v) {
        String packageName = null;

        if (v != null) {
            Package p = v.getClass().getPackage();

            if (p != null) packageName = p.getName();
        }

        return packageName;
    }

    /**
     * Lowercased with Locale.ROOT so the result does not vary with the device language; anonymous
     * classes give an empty string.
     */
    public static String getSimpleClassName(View v) {
        String className = null;

        if (v != null) {
            className = v.getClass().getSimpleName().toLowerCase(Locale.ROOT);
        }

        return className;
    }
}
