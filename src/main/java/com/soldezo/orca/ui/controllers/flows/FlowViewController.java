package com.soldezo.orca.ui.controllers.flows;

import android.view.View;

import app.shared.core.ui.framework.ChildController;

import java.util.List;

/**
 * A controller that shows one page (state) at a time: the first once it is attached, then the
 * next on {@link #advanceToNext()} and the one before on {@link #onReversed()}.
 */
public abstract class FlowViewController<V extends View, S> extends ChildController<V> {
  private List<S> states;
  /**
   * Stays -1 until onCreate shows the first page; getCurrentState() returns null until then.
   */
  private int index = -1;

  /** The pages, in order. */
  protected abstract List<S> buildQuestionViews();

  /** Shows the page (e.g. places its controller in this view). */
  protected abstract void onBindFlowState(S state);

  /** The page that follows the given one. */
  abstract int nextIndex(int index);

  @Override
  protected void onCreate() {
    super.onCreate();
    states = buildQuestionViews();
    // An empty page list throws here, since page 0 is always shown.
    moveTo(0);
  }

  private void moveTo(int newIndex) {
    index = newIndex;
    S state = states.get(index);
    onBindFlowState(state);
    // Called after binding, so the page is already in place.
    onPageViewed(state, index);
  }

  /** Called each time a page is shown. */
  protected void onPageViewed(S state, int index) {}

  protected int currentIndex() {
    return index;
  }

  protected S getCurrentState() {
    return index >= 0 ? states.get(index) : null;
  }

  protected boolean canGoBack() {
    return index > 0;
  }

  /** Whether this flow is placed in another flow. */
  protected boolean hasParentFlow() {
    return getParent() instanceof FlowViewController;
  }

  /** Shows the next page, if there is one. */
  protected void advanceToNext() {
    int next = nextIndex(index);
    // An index past the end leaves the flow on its current page.
    if (next < states.size()) {
      moveTo(next);
    }
  }

  /** Steps back to the page before. */
  protected void onReversed() {
    // There is no bounds check: on the first page this asks for index -1 and throws. canGoBack()
    // tells whether a step back is possible.
    moveTo(index - 1);
  }
}
