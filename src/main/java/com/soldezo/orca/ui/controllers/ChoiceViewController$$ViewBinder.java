/*
 * Binds ChoiceViewController's three views. bind looks up each required view by id in the source,
 * casts it to the field's type and stores it in the controller. The returned unbinder later nulls
 * those fields.
 */
package com.soldezo.orca.ui.controllers;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.soldezo.androidapp.R;
import com.soldezo.orca.ui.views.IconSpanButton;
import com.soldezo.orca.ui.views.WizardButtonRecyclerView;

@SuppressWarnings("ALL")
public class ChoiceViewController$$ViewBinder<T extends ChoiceViewController> implements ViewBinder<T> {
  /**
   * Keeps the controller only until the first unbind, which drops both the view fields and this
   * reference.
   */
  protected static class ViewUnbinder<T extends ChoiceViewController> implements Unbinder {
    private T controller;

    protected ViewUnbinder(T controller) {
      this.controller = controller;
    }

    protected void clearFields(T controller) {
      controller._button = null;
      controller._header = null;
      controller._list = null;
    }

    @Override
    public final void unbind() {
      T controller = this.controller;
      // A second unbind throws here, because the first unbind cleared the controller reference.
      if (controller == null) {
        throw new IllegalStateException("Bindings already cleared.");
      }
      clearFields(controller);
      this.controller = null;
    }
  }

  /**
   * Subclass binders can override this to return an unbinder that also clears their own fields.
   */
  protected ViewUnbinder<T> createUnbinder(T controller) {
    return new ViewUnbinder<>(controller);
  }

  @Override
  public Unbinder bind(Finder finder, final T controller, Object source) {
    ViewUnbinder<T> unbinder = createUnbinder(controller);
    View view;
    // findRequiredView fails if the id is not in the layout, and castView fails on a type
    // mismatch. The string names the field in those failure messages.
    view = finder.findRequiredView(source, R.id.button, "field '_button'");
    controller._button = finder.castView(view, R.id.button, "field '_button'");
    view = finder.findRequiredView(source, R.id.wizard_header_root, "field '_header'");
    controller._header = finder.castView(view, R.id.wizard_header_root, "field '_header'");
    view = finder.findRequiredView(source, R.id.list, "field '_list'");
    controller._list = finder.castView(view, R.id.list, "field '_list'");
    return unbinder;
  }
}
