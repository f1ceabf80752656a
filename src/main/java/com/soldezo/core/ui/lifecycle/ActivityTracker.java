package com.soldezo.core.ui.lifecycle;

/** Knows the component activities are injected from. */
public interface ActivityTracker<C> {
  C getComponent();
}
