package com.fullstory.instrumentation;

import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;

import com.fullstory.util.ReflectionUtil;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Decides whether a clicked view would react to the click, looking at its parent list or tab
 * layout as well.
 */
public class ClickHandlerCheck {
  private ClickHandlerCheck() {}

  /**
   * Material TabLayout classes are looked up reflectively, so these stay null when that library is
   * absent and the tab check is skipped.
   */
  private static final Class tabLayoutClass = ReflectionUtil.findClass("com.google.android.material.tabs.TabLayout");
  private static final Field selectedListenersField =
          ReflectionUtil.findField(tabLayoutClass, "selectedListeners");
  private static final Class tabViewClass =
          ReflectionUtil.findClass("com.google.android.material.tabs.TabLayout$TabView");

  static boolean hasClickHandler(View v) {
    return  v.hasOnClickListeners()
            // list items might not be marked clickable,
            // but are attached to list which will have OnItemClickListener
            // attached if list items are meant to be clickable
            || hasItemClickListener(v.getParent())
            // tab items might not be marked clickable, but are attached to tablayout
            // which has selected listener attached if tab items are meant to
            // be clickable
            || hasSelectedTabListeners(v.getParent(), v);
  }

  private static boolean hasItemClickListener(ViewParent p) {
    return p instanceof AdapterView
            && ((AdapterView) p).getOnItemClickListener() != null;
  }

  private static boolean hasSelectedTabListeners(ViewParent p, View v) {
    if (tabLayoutClass == null || tabViewClass == null || selectedListenersField == null) {
      return false;
    }

    // Only views implementing FSOuterThis can reach their enclosing TabLayout instance.
    if (!(v instanceof FSOuterThis)) {
      return false;
    }

    if (!(tabViewClass.isAssignableFrom(v.getClass()))) {
      return false;
    }

    // A TabView's enclosing TabLayout holds the selected-tab listeners, not the view itself.
    Object tabLayout = ((FSOuterThis) v)._fsGetOuterThis();

    if (tabLayout == null || !(tabLayoutClass.isAssignableFrom(tabLayout.getClass()))) {
      return false;
    }

    List selectedListeners;

    // Any reflection failure counts as no listener, not as an error.
    try {
      Object sl = selectedListenersField.get(tabLayout);
      // An unexpected field type is treated the same as a missing list.
      selectedListeners = (sl instanceof List) ? (List) sl : null;
    } catch (Throwable t) {
      //Failed to reflect. Result is undetermined.
      return false;
    }

    if (selectedListeners == null) {
      return false;
    }

    // listener can be null, so best to just check if lists has any listeners
    return !selectedListeners.isEmpty();
  }
}
