/*
 * Binds the view with id content_button into an OutOfWalletQuizFlowViewController's _button field
 * and returns an unbinder that sets that field back to null.
 */
package com.soldezo.orca.ui.controllers.flows;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.soldezo.androidapp.R;

public class OutOfWalletQuizFlowViewController$$ViewBinder<T extends OutOfWalletQuizFlowViewController> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    OutOfWalletQuizFlowViewController$$ViewBinder.OutOfWalletBinderUnbinder<T> viewBinder = createUnbinder(target);
    // findRequiredView throws when content_button is missing from the source, so a completed bind
    // always leaves _button set.
    target._button = finder.castView(finder.findRequiredView(source, R.id.content_button, "field '_button'"), R.id.content_button, "field '_button'");
    return viewBinder;
  }

  /**
   * Subclasses can override this to supply an unbinder that also clears their own bound fields.
   */
  protected OutOfWalletQuizFlowViewController$$ViewBinder.OutOfWalletBinderUnbinder<T> createUnbinder(T target) {
    return new OutOfWalletBinderUnbinder<>(target);
  }

  protected static class OutOfWalletBinderUnbinder<T extends OutOfWalletQuizFlowViewController> implements Unbinder {
    private T target;

    protected OutOfWalletBinderUnbinder(T target) {
      this.target = target;
    }

    protected void clearFields(T target) {
      target._button = null;
    }

    @Override
    public final void unbind() {
      // unbind may be called only once per unbinder; a second call throws because target is
      // already null.
      if (target == null) {
        throw new IllegalStateException("Bindings already cleared.");
      }
      clearFields(target);
      target = null;
    }
  }
}
