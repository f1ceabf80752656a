package com.soldezo.core.domain.actions;

import android.app.Application;

/** Actions about the application as a whole. */
public final class AppActions {
  private AppActions() {}

  /** The application has finished its start-up. */
  public static final class Started {
    public final Application application;

    /**
     * Carries the Application for handlers that need a context.
     */
    public Started(Application application) {
      this.application = application;
    }
  }
}
