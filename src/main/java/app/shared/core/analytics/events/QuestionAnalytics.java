package app.shared.core.analytics.events;

/** What happened to a quiz question. */
public interface QuestionAnalytics {
  enum Action {
    /**
     * REVERSED is the action for going back from a question.
     */
    VIEWED,
    ANSWERED,
    SKIPPED,
    REVERSED
  }
}
