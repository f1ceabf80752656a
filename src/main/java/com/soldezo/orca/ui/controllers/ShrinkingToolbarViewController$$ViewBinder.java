/*
 * Extends the toolbar binder so it also binds the shrinking layout. bind runs the parent's
 * bindings first, then finds the required view by id and stores it as a plain View, so no cast is
 * needed. Its unbinder clears the parent's fields and then this one.
 */
package com.soldezo.orca.ui.controllers;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.soldezo.androidapp.R;

@SuppressWarnings("ALL")
public class ShrinkingToolbarViewController$$ViewBinder<T extends ShrinkingToolbarViewController> extends ToolbarViewController$$ViewBinder<T> {
  protected static class ViewUnbinder<T extends ShrinkingToolbarViewController> extends ToolbarViewController$$ViewBinder.ToolbarBinderUnbinder<T> {
    protected ViewUnbinder(T controller) {
      super(controller);
    }

    @Override
    protected void clearFields(T controller) {
      super.clearFields(controller);
      controller._shrinkingView = null;
    }
  }

  @Override
  protected ViewUnbinder<T> createUnbinder(T controller) {
    return new ViewUnbinder<>(controller);
  }

  @Override
  public Unbinder bind(Finder finder, final T controller, Object source) {
    // The cast holds only if the parent's bind builds its unbinder through createUnbinder, which
    // this class overrides.
    ViewUnbinder<T> unbinder = (ViewUnbinder<T>)super.bind(finder, controller, source);
    View view;
    view = finder.findRequiredView(source, R.id.shrinking_layout, "field '_shrinkingView'");
    controller._shrinkingView = view;
    return unbinder;
  }
}
