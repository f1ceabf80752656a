package app.common.core.ui.controllers;

/**
 * Base of the events controllers post to their parents. A handler that consumes an event stops it
 * from going further up.
 */
public class ControllerEvent {
  private boolean consumed;

  public void consume() {
    // A consumed event stays consumed, so an instance cannot be posted again.
    consumed = true;
  }

  public boolean isConsumed() {
    return consumed;
  }
}
