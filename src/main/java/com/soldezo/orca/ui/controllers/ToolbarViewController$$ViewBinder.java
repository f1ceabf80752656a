/*
 * Binds the view with id toolbar from the source into a ToolbarViewController's _toolbar field and
 * returns an unbinder that sets that field back to null.
 */
package com.soldezo.orca.ui.controllers;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.soldezo.androidapp.R;

public class ToolbarViewController$$ViewBinder<T extends ToolbarViewController> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    ToolbarViewController$$ViewBinder.ToolbarBinderUnbinder<T> viewBinder = createUnbinder(target);
    // findRequiredView throws when no toolbar view is present, so a completed bind always leaves
    // _toolbar set; the text names the field in that error.
    target._toolbar = finder.castView(finder.findRequiredView(source, R.id.toolbar, "field '_toolbar'"), R.id.toolbar, "field '_toolbar'");
    return viewBinder;
  }

  /**
   * Subclasses can override this to return an unbinder whose clearFields also clears their own
   * fields.
   */
  protected ToolbarViewController$$ViewBinder.ToolbarBinderUnbinder<T> createUnbinder(T target) {
    return new ToolbarBinderUnbinder<>(target);
  }

  protected static class ToolbarBinderUnbinder<T extends ToolbarViewController> implements Unbinder {
    private T target;

    protected ToolbarBinderUnbinder(T target) {
      this.target = target;
    }

    protected void clearFields(T target) {
      target._toolbar = null;
    }

    @Override
    public final void unbind() {
      // Each unbinder works only once; a second unbind finds target already cleared and throws.
      if (target == null) {
        throw new IllegalStateException("Bindings already cleared.");
      }
      clearFields(target);
      target = null;
    }
  }
}
