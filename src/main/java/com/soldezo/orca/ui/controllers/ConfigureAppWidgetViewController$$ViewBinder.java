/*
 * Binds ConfigureAppWidgetViewController's send and receive country spinners to their layout
 * views. bind finds each required view by id, casts it to the spinner type and assigns it. The
 * returned unbinder nulls both fields.
 */
package com.soldezo.orca.ui.controllers;

import android.view.View;

import androidx.appcompat.widget.AppCompatSpinner;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.soldezo.androidapp.R;

@SuppressWarnings("ALL")
public class ConfigureAppWidgetViewController$$ViewBinder<T extends ConfigureAppWidgetViewController> implements ViewBinder<T> {
  /**
   * Keeps the controller only until the first unbind, and drops it afterwards.
   */
  protected static class ViewUnbinder<T extends ConfigureAppWidgetViewController> implements Unbinder {
    private T controller;

    protected ViewUnbinder(T controller) {
      this.controller = controller;
    }

    protected void clearFields(T controller) {
      controller._send = null;
      controller._receive = null;
    }

    @Override
    public final void unbind() {
      T controller = this.controller;
      // A second unbind throws, because the first already cleared the controller.
      if (controller == null) {
        throw new IllegalStateException("Bindings already cleared.");
      }
      clearFields(controller);
      this.controller = null;
    }
  }

  /**
   * Subclass binders can override this to return an unbinder that also clears their extra fields.
   */
  protected ViewUnbinder<T> createUnbinder(T controller) {
    return new ViewUnbinder<>(controller);
  }

  @Override
  public Unbinder bind(Finder finder, final T controller, Object source) {
    ViewUnbinder<T> unbinder = createUnbinder(controller);
    View view;
    // A missing id or a wrong view type fails during binding. The string names the field in the
    // message.
    view = finder.findRequiredView(source, R.id.send_country, "field '_send'");
    controller._send = finder.castView(view, R.id.send_country, "field '_send'");
    view = finder.findRequiredView(source, R.id.receive_country, "field '_receive'");
    controller._receive = finder.castView(view, R.id.receive_country, "field '_receive'");
    return unbinder;
  }
}
