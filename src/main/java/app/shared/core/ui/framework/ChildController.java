package app.shared.core.ui.framework;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import app.common.core.ui.controllers.ControllerEvent;
import app.common.core.ui.controllers.ControllerLayout;
import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * A part of a screen with its own layout (named by {@link ControllerLayout}) and views (bound by
 * ButterKnife), hosted by an activity or a view, or placed by a parent controller in one of the
 * parent's containers.
 *
 * <p>Lifecycle: {@code attach} calls {@link #onAttach} and, the first time, {@link #onCreate};
 * {@code createView} inflates and binds the layout, then calls {@link #onViewAttached} and
 * {@link #onViewCreated}; {@link #invalidate} calls {@link #onViewCreated} again on the current
 * view; {@code destroyView} calls {@link #onViewDetached} and unbinds.
 *
 * <p>Events: {@link #post} hands an event to the parent, whose {@link Subscribe} methods of a
 * matching type receive it; a {@link ControllerEvent} that is consumed stops there, anything else
 * goes on up, and what leaves the root goes to its {@link Host}.
 */
public abstract class ChildController<V extends View> {

  /** Receives the events that leave the root controller. */
  public interface Host {
    void onControllerEvent(Object event);
  }

  /** Where a child's view goes in its parent's view: a container id and an index in it. */
  public static final class Placement {
    final int containerId;
    final int position;

    Placement(int containerId, int position) {
      this.containerId = containerId;
      this.position = position;
    }

    public static final class Builder {
      private int containerId;
      private int position = -1;

      public Builder containerId(int containerId) {
        this.containerId = containerId;
        return this;
      }

      /** The index in the container; -1 (the default) adds at the end. */
      public Builder position(int position) {
        this.position = position;
        return this;
      }

      public Placement build() {
        return new Placement(containerId, position);
      }
    }
  }

  private Context context;
  private Host host;
  private ChildController<?> parent;
  private boolean created;
  private V view;
  private Unbinder unbinder;
  /**
   * Linked so children are placed, saved and restored in the order they were first placed.
   */
  private final Map<ChildController<?>, Placement> children = new LinkedHashMap<>();

  /** Attaches to a context (for a root controller, with the host of its events). */
  public final void attach(Context context, Host host) {
    this.context = context;
    this.host = host;
    // Children placed while detached; those placed from now on are attached as they are placed.
    for (ChildController<?> child : children.keySet()) {
      child.attach(context, null);
    }
    onAttach(context);
    // onCreate runs once per controller, however many times it is attached.
    if (!created) {
      created = true;
      onCreate();
    }
  }

  /** Inflates the layout into (not onto) the given parent, binds it and places the children. */
  @SuppressWarnings("unchecked")
  public final V createView(ViewGroup container) {
    // @Inherited lets a subclass use its superclass's layout.
    ControllerLayout layout = getClass().getAnnotation(ControllerLayout.class);
    if (layout == null) {
      throw new IllegalStateException(getClass().getName() + " has no @ControllerLayout");
    }
    // The container supplies the layout params only; the caller adds the view.
    view = (V) LayoutInflater.from(context).inflate(layout.value(), container, false);
    unbinder = ButterKnife.bind(this, view);
    // Children are placed before onViewAttached, so a subclass already sees their views there.
    for (Map.Entry<ChildController<?>, Placement> entry : children.entrySet()) {
      placeView(entry.getKey(), entry.getValue());
    }
    onViewAttached(context, view);
    onViewCreated(context, view);
    return view;
  }

  /** Detaches the children's views and this view, and clears the bound fields. */
  public final void destroyView() {
    // Safe to call twice; a second call does nothing.
    if (view == null) {
      return;
    }
    // Children go first so their views are released before this one is unbound.
    for (ChildController<?> child : children.keySet()) {
      child.destroyView();
    }
    onViewDetached(context, view);
    unbinder.unbind();
    view = null;
  }

  public final void saveState(Bundle state) {
    // Every controller in the tree writes into the same Bundle, so their keys must not clash.
    onSaveState(state);
    for (ChildController<?> child : children.keySet()) {
      child.saveState(state);
    }
  }

  public final void restoreState(Bundle state) {
    onRestoreState(state);
    for (ChildController<?> child : children.keySet()) {
      child.restoreState(state);
    }
  }

  /**
   * Hands the event to this controller's subscribers; unless one consumes it, it goes on to the
   * parent (or the host).
   */
  public final void dispatch(Object event) {
    // getMethods returns only public methods, inherited ones included, so a non-public @Subscribe
    // method is never called. The order between several matching methods is not fixed.
    for (Method method : getClass().getMethods()) {
      // Every matching subscriber runs even after one consumes the event. Consuming only stops it
      // from going further up.
      if (method.isAnnotationPresent(Subscribe.class)
          && method.getParameterTypes().length == 1
          && method.getParameterTypes()[0].isInstance(event)) {
        try {
          method.invoke(this, event);
        } catch (IllegalAccessException e) {
          throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
          // Unwrapping makes the subscriber's own exception reach the caller, not the reflection
          // wrapper.
          Throwable cause = e.getCause();
          if (cause instanceof RuntimeException) throw (RuntimeException) cause;
          if (cause instanceof Error) throw (Error) cause;
          throw new IllegalStateException(cause);
        }
      }
    }
    if (event instanceof ControllerEvent && ((ControllerEvent) event).isConsumed()) {
      return;
    }
    post(event);
  }

  /** Posts an event to the parent controller, or to the host from the root. */
  protected void post(Object event) {
    // A root with no host drops the event.
    if (parent != null) {
      parent.dispatch(event);
    } else if (host != null) {
      host.onControllerEvent(event);
    }
  }

  /**
   * Places a child controller in one of this view's containers; the child placed before in the
   * same container is taken out. Placed before this view exists, it shows once it is created.
   */
  protected void placeChild(ChildController<?> child, Placement placement) {
    Iterator<Map.Entry<ChildController<?>, Placement>> it = children.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry<ChildController<?>, Placement> entry = it.next();
      // At most one child per container. The previous occupant loses its view and its parent.
      if (entry.getValue().containerId == placement.containerId && entry.getKey() != child) {
        removeView(entry.getKey());
        entry.getKey().parent = null;
        it.remove();
      }
    }
    // A child that is already present keeps its first placement, even if this call names another
    // container.
    if (children.containsKey(child)) {
      return;
    }
    child.parent = this;
    children.put(child, placement);
    // Before attach, the child waits; attach() will attach it.
    if (context != null) {
      child.attach(context, null);
    }
    // With no view yet, createView() places it later.
    if (view != null) {
      placeView(child, placement);
    }
  }

  private void placeView(ChildController<?> child, Placement placement) {
    ViewGroup container = view.findViewById(placement.containerId);
    View childView = child.createView(container);
    // The index is clamped to the child count. For example, position 5 in a container holding 2
    // views adds at index 2; any negative value appends.
    int index = placement.position < 0 ? -1 : Math.min(placement.position, container.getChildCount());
    container.addView(childView, index);
  }

  private static void removeView(ChildController<?> child) {
    View childView = child.view;
    // A child placed but never shown has no view to remove.
    if (childView != null) {
      // The view is read before destroyView clears it, so it can still be taken out of its parent.
      child.destroyView();
      ((ViewGroup) childView.getParent()).removeView(childView);
    }
  }

  /** Applies this controller's state to its view again (no-op while it has no view). */
  public void invalidate() {
    if (view != null) {
      // Runs onViewCreated again without inflating, so it must be safe to repeat.
      onViewCreated(context, view);
    }
  }

  public Context getContext() {
    return context;
  }

  protected ChildController<?> getParent() {
    return parent;
  }

  protected void onAttach(Context context) {}

  protected void onCreate() {}

  protected void onViewAttached(Context context, V view) {}

  protected void onViewCreated(Context context, V view) {}

  protected void onViewDetached(Context context, V view) {}

  protected void onSaveState(Bundle state) {}

  protected void onRestoreState(Bundle state) {}
}
