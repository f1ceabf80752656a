package app.common.core.ui.controllers;

/**
 * Base of the events controllers post to their parents. A handler that consumes an event stops it
 * from going further up. (One class for the controller framework: also written
 * {@code app.shared.core.ui.framework.LegacyCallbacks} by some callers.)
 */
public class ControllerEvent {
  private boolean consumed;

  public void consume() {
    consumed = true;
  }

  public boolean isConsumed() {
    return consumed;
  }
}
