package com.soldezo.orca.ui.controllers.flows;

import android.view.View;

import com.soldezo.orca.platform.data.models.Questionnaire;
import com.soldezo.orca.ui.controllers.ChoiceViewController;

import app.common.core.ui.choices.ChoiceListItem;
import app.shared.core.ui.framework.ChildController;

import java.util.ArrayList;
import java.util.List;

/**
 * The page of one quiz question: "Question n of m" as its title, the question's text as its
 * info, its choices as the list. Skip is offered only when every earlier question is answered.
 */
public class QuestionViewController extends ChoiceViewController implements QuizFlow.QuizFlowState {

  public QuestionViewController(FlowViewController<?, ?> flow, List<? extends ChoiceListItem> choices,
      boolean hasButton, String stateKey, int index, List<? extends Questionnaire.Question> questions,
      Questionnaire.Question question) {
    // The choices are copied into a new list.
    super(new ArrayList<>(choices), hasButton, stateKey);
    // index is zero-based: index 2 of 5 questions shows "Question 3 of 5".
    setQuestionCount(index + 1, questions.size());
    // The context is not used; the text comes from the question.
    setInfoSource(context -> question.getText());
  }

  @Override
  public ChildController<?> getController() {
    return this;
  }

  @Override
  public List<View> getViews() {
    return getFocusableViews();
  }

  @Override
  public void setPreviousAnswered(boolean previousAnswered) {
    // Skip is enabled only when every earlier question has an answer.
    setSkipEnabled(previousAnswered);
  }
}
