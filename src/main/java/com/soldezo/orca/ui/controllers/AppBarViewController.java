package com.soldezo.orca.ui.controllers;

import android.view.View;

import com.soldezo.androidapp.AppComponent;
import com.soldezo.androidapp.SoldezoApplication;

import app.shared.core.ui.framework.ChildController;

/**
 * Base of the app's screen controllers: a {@link ChildController} with a tag and the app's
 * dependency graph for injection.
 */
public abstract class AppBarViewController<V extends View> extends ChildController<V> {
  private final String tag;

  protected AppBarViewController() {
    this(null);
  }

  protected AppBarViewController(String tag) {
    // A null tag falls back to the simple class name. For an anonymous subclass that name is an
    // empty string.
    this.tag = tag != null ? tag : getClass().getSimpleName();
  }

  public String getTag() {
    return tag;
  }

  /** The app's component; needs the controller to be attached. */
  protected AppComponent getInjector() {
    return SoldezoApplication.componentOf(getContext());
  }
}
