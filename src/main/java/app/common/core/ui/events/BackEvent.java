package app.common.core.ui.events;

import app.common.core.ui.controllers.ControllerEvent;

/**
 * Going back: posted by a controller (a navigation or cancel tap) and dispatched to the root
 * controller on a system back press. A flow consumes it to step back; if nothing consumes it,
 * the host goes back (the activity finishes).
 */
public class BackEvent extends ControllerEvent {
}
