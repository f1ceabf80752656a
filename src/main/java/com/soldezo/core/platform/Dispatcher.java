package com.soldezo.core.platform;

import com.soldezo.androidapp.AppComponent;
import com.soldezo.core.logging.Logger;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * The app's one event sink: actions, app events and analytics events are dispatched here and
 * delivered, in order, to whoever observes {@link #events()}.
 */
public final class Dispatcher {
  private static final Logger LOG = Logger.forClass(Dispatcher.class);
  /**
   * Serialized so dispatch may be called from any thread. PublishSubject gives a late subscriber
   * only the events after it subscribes.
   */
  private static final Subject<Object, Object> EVENTS = new SerializedSubject<>(PublishSubject.create());

  private Dispatcher() {}

  /** Called once the graph is built; delivering events needs nothing from it. */
  public static void init(AppComponent appComponent) {}

  public static void dispatch(Object event) {
    LOG.debug("Dispatching {}", event);
    // An event dispatched while nothing observes is dropped.
    EVENTS.onNext(event);
  }

  public static Observable<Object> events() {
    return EVENTS;
  }
}
