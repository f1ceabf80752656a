/*
 * Runs an out-of-wallet questionnaire as a paged flow with one QuestionViewController per
 * question, recording the choice picked on each page and sending analytics events for views,
 * answers, skips and steps back. A selection event is matched against the current question's
 * choices by id and recorded; the flow then advances, or on the last question it enables the
 * submit button. The submit button starts disabled and is disabled again on each step back. When
 * clicked, it posts an AnswersSubmitEvent carrying the answers map. A question is stored as
 * skipped, with a null choice, only when all earlier questions have non-null answers.
 */
package com.soldezo.orca.ui.controllers.flows;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.soldezo.androidapp.R;
import com.soldezo.datatypes.Corridor;
import com.soldezo.orca.platform.data.models.Questionnaire;
import com.soldezo.orca.ui.controllers.ChoiceViewController;
import com.soldezo.orca.ui.views.IconSpanButton;

import app.shared.core.analytics.events.QuestionAnalytics;
import app.shared.core.analytics.events.QuestionEvent;
import com.soldezo.core.platform.Dispatcher;
import app.common.core.ui.ViewUtils;
import app.common.core.ui.events.BackEvent;
import app.shared.core.ui.framework.ChildController;
import app.common.core.ui.controllers.ControllerLayout;
import app.common.core.ui.controllers.ControllerEvent;
import app.shared.core.ui.framework.Subscribe;
import app.common.core.ui.choices.ChoiceListItem;
import app.shared.core.ui.models.TextChoiceItem;
import app.shared.core.util.ListUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@ControllerLayout(R.layout.view_with_bottom_button)
public class OutOfWalletQuizFlowViewController
    extends FlowViewController<FrameLayout, QuizFlow.QuizFlowState> {
  private final Questionnaire quiz;
  private final String quizId;
  private final Corridor corridor;
  /**
   * Keyed by question in the order answers were recorded; a null value marks a skipped question.
   */
  private final LinkedHashMap<Questionnaire.Question, Questionnaire.Choice> answers =
      new LinkedHashMap<>();
  @BindView(R.id.content_button) IconSpanButton _button;

  public OutOfWalletQuizFlowViewController(Questionnaire quiz, String quizId, Corridor corridor) {
    this.quiz = quiz;
    com.google.common.base.Preconditions.checkNotNull(quizId);
    this.quizId = quizId;
    com.google.common.base.Preconditions.checkNotNull(corridor);
    this.corridor = corridor;
  }

  private boolean isLastQuestion() {
    // With 5 questions this is true only at index 4.
    return currentIndex() + 1 == quiz.getQuestions().size();
  }

  private void recordAnswer(Questionnaire.Question question, Questionnaire.Choice choice) {
    int index = quiz.getQuestions().indexOf(question);
    // A choice belonging to this question replaces any earlier answer and is reported as answered.
    if (question.getChoices().contains(choice)) {
      answers.put(question, choice);
      Dispatcher
          .dispatch(new QuestionEvent(quiz, "out_of_wallet", quizId, index,
              corridor,
              QuestionAnalytics.Action.ANSWERED));
    } else {
      // A non-null choice that is not in this question's choices is an error; a null choice means
      // a skip.
      if (choice != null) {
        throw new IllegalStateException("Mismatch first unanswered question and answer.");
      } else {
        // Earlier skip entries are removed before this one is stored, so at most one null entry
        // remains; if an earlier question lacks a real answer, the skip is ignored and no event is
        // sent.
        if (allAnsweredBefore(index)) {
          removeSkipped();
          answers.put(question, null);
          Dispatcher
              .dispatch(new QuestionEvent(quiz, "out_of_wallet", quizId, index,
                      corridor,
                      QuestionAnalytics.Action.SKIPPED));
        }
      }
    }
  }

  private void updateSubmitButton() {
    // Before the last question the flow moves on instead of enabling submit.
    if (isLastQuestion()) ViewUtils.setEnabled(_button, true);
    else advanceToNext();
  }

  /**
   * Index 0 gives true because no question comes before it; index 2 needs questions 0 and 1 mapped
   * to non-null choices, and a missing entry counts as unanswered.
   */
  private boolean allAnsweredBefore(int index) {
    boolean answered = true;
    for (int i = 0; i < index; i++) {
      Questionnaire.Question question = quiz.getQuestions().get(i);
      answered &= answers.get(question) != null;
    }
    return answered;
  }

  private void removeSkipped() {
    // Keys are gathered first because removing from the map while iterating its entrySet would
    // throw ConcurrentModificationException.
    List<Questionnaire.Question> skipped = new ArrayList<>();
    for (Map.Entry<Questionnaire.Question, Questionnaire.Choice> entry : answers.entrySet()) {
      if (entry.getValue() == null) {
        skipped.add(entry.getKey());
      }
    }
    for (Questionnaire.Question question : skipped) {
      answers.remove(question);
    }
  }

  private static List<ChoiceListItem> toChoiceItems(Questionnaire.Question question) {
    // Each item gets the choice id, and handleEvent later finds the choice by comparing choice ids
    // with the selected item's key.
    return ListUtils
        .map(
            question.getChoices(), choice ->
                new TextChoiceItem(choice.getId(),
                    choice.getText(), -1));
  }

  private Questionnaire.Question getQuestion(int index) {
    // Throws IllegalArgumentException for an index outside the question list.
    com.google.common.base.Preconditions.checkArgument(
        quiz.getQuestions().size() > index && index >= 0);
    return quiz.getQuestions().get(index);
  }

  /*
   * Lifecycle callbacks
   */

  @Override protected void onBindFlowState(QuizFlow.QuizFlowState state) {
    ChildController controller = state.getController();
    // Puts the state's controller at position 0 of the R.id.content container.
    ChildController.Placement.Builder builder = new ChildController.Placement.Builder();
    builder.containerId(R.id.content);
    builder.position(0);
    placeChild(controller, builder.build());
  }

  public List<View> getViews() {
    // Copies the state's views so that adding the button leaves that list unchanged; with no
    // current state, only the button is returned.
    List<View> views = new ArrayList<>(getCurrentState() != null
        ? getCurrentState().getViews()
        : Collections.emptyList());
    views.add(_button);
    return views;
  }

  @Override protected void onPageViewed(QuizFlow.QuizFlowState state, int index) {
    super.onPageViewed(state, index);
    state.setPreviousAnswered(allAnsweredBefore(index));
    Dispatcher
        .dispatch(new QuestionEvent(quiz, "out_of_wallet", quizId, index, corridor,
                QuestionAnalytics.Action.VIEWED));
    // Coming back to the last question re-enables submit if it already has an entry, and a skip
    // entry counts.
    if (isLastQuestion() && answers.containsKey(getQuestion(index))) {
      ViewUtils.setEnabled(_button, true);
    }
  }

  @Override protected void onViewCreated(Context context, FrameLayout view) {
    super.onViewCreated(context, view);
    ViewUtils.setEnabled(_button, false);
    _button.setText(context.getText(R.string.submit));
    _button.setOnClickListener(
        click -> post(new AnswersSubmitEvent(answers)));
  }

  /*
   * Flow overrides
   */

  @Subscribe
  public void handleEvent(ChoiceViewController.SelectionEvent event) {
    Questionnaire.Question question = getQuestion(currentIndex());
    Questionnaire.Choice chosen = null;
    // The loop keeps the last choice whose id matches the selected key; with no selection or no
    // match, chosen stays null and is recorded as a skip.
    if (event.choice != null) {
      for (Questionnaire.Choice choice : question.getChoices()) {
        chosen = com.google.common.base.Objects
            .equal(choice.getId(),
                event.choice.getKey()) ? choice :
            chosen;
      }
    }
    event.consume();
    recordAnswer(question, chosen);
    updateSubmitButton();
  }

  @Override protected List<QuizFlow.QuizFlowState> buildQuestionViews() {
    List<? extends Questionnaire.Question> questions = quiz.getQuestions();
    // Each page gets its position from indexOf, which returns the first match if a question
    // appears twice.
    return ListUtils.map(questions, question -> new QuestionViewController(this,
        toChoiceItems(question), false,
        question.getId(), questions.indexOf(question),
        questions, question));
  }

  @Override protected void onReversed() {
    // onPageViewed re-enables submit only on an answered last question; the index is read after
    // super.onReversed has run.
    ViewUtils.setEnabled(_button, false);
    super.onReversed();
    int index = currentIndex();
    Dispatcher.dispatch(new QuestionEvent(quiz, "out_of_wallet", quizId, index, corridor,
        QuestionAnalytics.Action.REVERSED));
  }

  final int nextIndex(int index) {
    return index + 1;
  }

  @Subscribe
  public void handleEvent(BackEvent event) {
    if (canGoBack()) {
      event.consume();
      onReversed();
    } else if (hasParentFlow()) {
      event.consume();
    }
  }

  /*
   * Bus events for notifying consumers of flow results
   */

  public static class AnswersSubmitEvent extends ControllerEvent {
    /**
     * This is the controller's own answers map, where a null value marks a skipped question.
     */
    public final Map<Questionnaire.Question, Questionnaire.Choice> answers;

    public AnswersSubmitEvent(
        Map<Questionnaire.Question, Questionnaire.Choice> answers) {
      this.answers = answers;
    }
  }
}
