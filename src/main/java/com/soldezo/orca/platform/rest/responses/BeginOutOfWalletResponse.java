/*
 * Reply to starting the quiz, exposed through the Questionnaire interface. The nested results hold
 * the token, a metrics id and the questions, each with its choices, and the accessors read them
 * directly. Call isQuizInitiated first, because the other getters dereference results without a
 * null check.
 */
package com.soldezo.orca.platform.rest.responses;

import com.soldezo.androidapp.util.CollectionUtils;
import com.soldezo.orca.platform.data.models.Questionnaire;

import com.google.common.base.Strings;

import java.util.List;

public class BeginOutOfWalletResponse implements Questionnaire {

    private static class Results {
        String quiz_token;
        String quiz_metrics_id;
        List<ResponseQuestion> questions;
    }

    public static class ResponseQuestion implements Question {
        public String question_id;
        public String text;
        public List<ResponseChoice> choices;

        @Override
        public String getId() {
            return question_id;
        }

        @Override
        public String getText() {
            return text;
        }

        @Override
        public List<? extends Choice> getChoices() {
            // Returns the field itself, not a copy, so callers share the same list; it is null if
            // never set.
            return choices;
        }
    }

    public static class ResponseChoice implements Questionnaire.Choice {
        public String choice_id;
        public String text;

        @Override
        public String getId() {
            return choice_id;
        }

        @Override
        public String getText() {
            return text;
        }
    }

    Results results;

    public boolean isQuizInitiated() {
        // All three must hold: results present, questions that CollectionUtils.isEmpty does not
        // reject, and a non-empty token. A token with an empty question list therefore gives
        // false.
        return null != results && !CollectionUtils.isEmpty(results.questions) && !Strings.isNullOrEmpty(results.quiz_token);
    }

    @Override
    public String getToken() {
        // Throws NullPointerException when results is null; getMetricsId and getQuestions do the
        // same.
        return results.quiz_token;
    }

    public String getMetricsId() {
        return results.quiz_metrics_id;
    }

    @Override
    public List<? extends Question> getQuestions() {
        return results.questions;
    }

}
