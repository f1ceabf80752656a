/*
 * Recognizes views of the platform editor's selection start and end handle classes, which are
 * looked up by name through reflection once, when the class loads; a lookup that finds nothing is
 * logged and leaves its field null.
 */
package com.fullstory.instrumentation.keyboard;

import android.view.View;

import com.fullstory.util.Log;
import com.fullstory.util.ReflectionUtil;

class KeyboardPopupAPI21 {
    static final Class selectionStartHandleClass = ReflectionUtil.findClass("android.widget.Editor$SelectionStartHandleView");
    static {
        if (null == selectionStartHandleClass) Log.e("Unable to find SelectionStartHandleView class instance");
    }
    static final Class selectionEndHandleClass = ReflectionUtil.findClass("android.widget.Editor$SelectionEndHandleView");
    static {
        if (null == selectionEndHandleClass) Log.e("Unable to find SelectionEndHandleView class instance");
    }

    /**
     * Checks the start handle before the end handle, passing KeyboardPopupUtil.matchesClass both
     * the class, which may be null, and its name.
     */
    static boolean isSelectionHandle(View view) {
        Class clazz = view.getClass();

        if (KeyboardPopupUtil.matchesClass(clazz, selectionStartHandleClass, "android.widget.Editor$SelectionStartHandleView")) {
            return true;
        }

        if (KeyboardPopupUtil.matchesClass(clazz, selectionEndHandleClass, "android.widget.Editor$SelectionEndHandleView")) {
            return true;
        }

        return false;
    }
}
