package com.soldezo.core.ui.lifecycle;

import android.app.Activity;

/** Knows the activity in front and the component activities are injected from. */
public interface ActivityTracker<C> {
  C getComponent();

  Activity getCurrentActivity();
}
