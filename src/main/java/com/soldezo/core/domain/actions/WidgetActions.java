package com.soldezo.core.domain.actions;

import com.soldezo.datatypes.Corridor;

/** Actions from the home-screen forex widget. */
public final class WidgetActions {
  private WidgetActions() {}

  /** The last widget of a corridor was removed. */
  public static final class RemoveCorridor {
    public final Corridor corridor;

    public RemoveCorridor(Corridor corridor) {
      this.corridor = corridor;
    }

    @Override
    public String toString() {
      // This is the text the dispatcher's debug log shows for the action.
      return "RemoveCorridor(" + corridor + ")";
    }
  }
}
