/*
 * An immutable record of one quiz question's analytics: the quiz, its type and id, the question's
 * index, the corridor and the action.
 */
package app.shared.core.analytics.events;

import com.soldezo.datatypes.Corridor;
import com.soldezo.orca.platform.data.models.Questionnaire;

/** Analytics event: a question of a quiz was viewed, answered, skipped or gone back from. */
public class QuestionEvent {
  public final Questionnaire quiz;
  public final String quizType;
  public final String quizId;
  public final int index;
  public final Corridor corridor;
  public final QuestionAnalytics.Action action;

  public QuestionEvent(Questionnaire quiz, String quizType, String quizId, int index, Corridor corridor,
      QuestionAnalytics.Action action) {
    this.quiz = quiz;
    this.quizType = quizType;
    this.quizId = quizId;
    this.index = index;
    this.corridor = corridor;
    this.action = action;
  }

  @Override
  public String toString() {
    // Leaves out quiz and corridor: type T, id 7, index 2 and ANSWERED give QuestionEvent{T 7 #2
    // ANSWERED}.
    return "QuestionEvent{" + quizType + " " + quizId + " #" + index + " " + action + "}";
  }
}
