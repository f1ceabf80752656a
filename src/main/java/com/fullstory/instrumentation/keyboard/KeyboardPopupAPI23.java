/*
 * Detects a popup decor view that holds a selection handle. The view must be a ViewGroup that
 * matches the PopupDecorView class from ClassInstances, and one of its direct children must match
 * the start or end handle class, both resolved by reflection at class load.
 */
package com.fullstory.instrumentation.keyboard;

import android.view.View;
import android.view.ViewGroup;

import com.fullstory.util.ClassInstances;
import com.fullstory.util.Log;
import com.fullstory.util.ReflectionUtil;

class KeyboardPopupAPI23 {
    static {
        // The decor view class is not looked up here; this block only logs when the shared lookup
        // in ClassInstances found nothing.
        if (null == ClassInstances.popupDecorViewClass) Log.e("Unable to find PopupDecorView class instance");
    }
    static final Class selectionStartHandleClass = ReflectionUtil.findClass("android.widget.Editor$SelectionStartHandleView");
    static {
        if (null == selectionStartHandleClass) Log.e("Unable to find SelectionStartHandleView class instance");
    }
    static final Class selectionEndHandleClass = ReflectionUtil.findClass("android.widget.Editor$SelectionEndHandleView");
    static {
        if (null == selectionEndHandleClass) Log.e("Unable to find SelectionEndHandleView class instance");
    }

    static boolean isPopupSelectionHandle(View view) {
        if (!(view instanceof ViewGroup)) return false;
        if (!KeyboardPopupUtil.matchesClass(view.getClass(), ClassInstances.popupDecorViewClass, "android.widget.PopupWindow$PopupDecorView")) return false;

        ViewGroup vg = (ViewGroup) view;
        int childCount = vg.getChildCount();

        // Only direct children are scanned, and the first match ends the scan; a group with no
        // children yields false.
        for (int i = 0; i < childCount; i++) {
            View child = vg.getChildAt(i);

            if (KeyboardPopupUtil.matchesClass(child.getClass(), selectionStartHandleClass, "android.widget.Editor$SelectionStartHandleView")) {
                return true;
            }

            if (KeyboardPopupUtil.matchesClass(child.getClass(), selectionEndHandleClass, "android.widget.Editor$SelectionEndHandleView")) {
                return true;
            }
        }

        return false;
    }
}
