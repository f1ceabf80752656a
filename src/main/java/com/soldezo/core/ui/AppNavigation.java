package com.soldezo.core.ui;

/** The app's top-level navigation. */
public final class AppNavigation {
  private AppNavigation() {}

  /** Where the app's navigation stands. */
  public enum State {
    IDLE,
    STARTED
  }
}
