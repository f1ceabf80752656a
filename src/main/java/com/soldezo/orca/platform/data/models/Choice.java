package com.soldezo.orca.platform.data.models;

/** Something a user can choose, told apart from the others by its key. */
public interface Choice {
  /**
   * Two choices with the same key count as the same choice.
   */
  String getKey();
}
