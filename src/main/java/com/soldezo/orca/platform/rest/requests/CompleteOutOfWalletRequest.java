/*
 * Request body for submitting quiz answers. It pairs the quiz token with one question-id and
 * choice-id entry for each entry of the given map.
 */
package com.soldezo.orca.platform.rest.requests;

import com.soldezo.orca.platform.data.models.Questionnaire;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CompleteOutOfWalletRequest {

    private static class Answer {
        public final String question_id;
        public final String choice_id;

        public Answer(Questionnaire.Question question, Questionnaire.Choice answer) {
            this.question_id = question.getId();
            // A question mapped to null still gets an entry, with a null choice_id.
            this.choice_id = answer != null ? answer.getId() : null;
        }
    }

    final String quiz_token;
    final List<Answer> answers = new ArrayList<>();

    public CompleteOutOfWalletRequest(String quiz_token, Map<Questionnaire.Question, Questionnaire.Choice> answers) {
        this.quiz_token = quiz_token;
        // Answers follow the map's iteration order, so with a HashMap they need not follow the
        // order the questions were asked in.
        for(Map.Entry<Questionnaire.Question,Questionnaire.Choice> entry : answers.entrySet()) {
            this.answers.add(new Answer(entry.getKey(), entry.getValue()));
        }
    }

}
