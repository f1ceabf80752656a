package com.soldezo.orca.ui.controllers.flows;

import android.view.View;

import app.shared.core.ui.framework.ChildController;

import java.util.List;

/** The pages of a quiz flow. */
public final class QuizFlow {
  /**
   * Not instantiable; it only holds the page interface.
   */
  private QuizFlow() {}

  /** One page: the controller the flow shows for a question. */
  public interface QuizFlowState {
    /**
     * The controller the flow places for this page. A question page returns itself.
     */
    ChildController<?> getController();

    /** The page's focusable views. */
    List<View> getViews();

    /** Whether every question before this one has an answer (a skip is allowed only then). */
    void setPreviousAnswered(boolean previousAnswered);
  }
}
