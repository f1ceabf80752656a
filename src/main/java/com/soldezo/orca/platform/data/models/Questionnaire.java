package com.soldezo.orca.platform.data.models;

import java.util.List;

/** A quiz: its token and its questions, each with the choices that answer it. */
public interface Questionnaire {
  String getToken();

  List<? extends Question> getQuestions();

  interface Question {
    String getId();

    String getText();

    List<? extends Choice> getChoices();
  }

  /**
   * This is distinct from the models-level Choice: it is told apart by id, not key.
   */
  interface Choice {
    String getId();

    String getText();
  }
}
