/*
 * Wraps a view's existing accessibility delegate so that click and long-click accessibility events
 * can be reported to an EventTracker. Each callback forwards to the wrapped delegate when one is
 * set and otherwise falls back to the base View.AccessibilityDelegate, except the node provider,
 * which returns null. Only sendAccessibilityEvent adds work: it reports the event to the tracker
 * held in a shared AtomicReference, then forwards. The wrapped delegate can be swapped at any time
 * through synchronized accessors.
 */
package com.fullstory.instrumentation;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import java.util.concurrent.atomic.AtomicReference;

import proguard.annotation.KeepPublicProtectedClassMembers;

@KeepPublicProtectedClassMembers
public class AccessibilityEventTracker extends View.AccessibilityDelegate {

  /**
   * Wrapped delegate; null means callbacks use the base class behaviour. After construction it is
   * read and written only through the synchronized accessors below.
   */
  private View.AccessibilityDelegate delegate;
  /**
   * Holder of the EventTracker, passed in by the caller; it is re-read on every event, so setting
   * or clearing it takes effect on the next event and an empty holder disables tracking.
   */
  private final AtomicReference trackerRef;

  AccessibilityEventTracker(AtomicReference trackerRef,
                            View.AccessibilityDelegate delegate) {
    this.trackerRef = trackerRef;
    this.delegate = delegate;
  }

  /**
   * Reports a click as handled when ClickHandlerCheck finds a listener on the view or on a list or
   * tab container for it, otherwise as unhandled; does nothing without a tracker.
   */
  private void trackEvent(View v) {
    EventTracker et = (EventTracker) trackerRef.get();
    if (et != null) {
      if (!ClickHandlerCheck.hasClickHandler(v)) {
        // clicked view has no click handler of its own
        et.trackUnhandledClick(v);
      } else {
        et.trackClick(v);
      }
    }
  }

  /**
   * Synchronized so a delegate set on another thread is seen by the next callback.
   */
  synchronized View.AccessibilityDelegate getDelegate() {
    return this.delegate;
  }

  synchronized void setDelegate(View.AccessibilityDelegate delegate) {
    this.delegate = delegate;
  }

  @Override
  public void addExtraDataToAccessibilityNodeInfo(View v, AccessibilityNodeInfo info,
                                                  String extraDataKey, Bundle b) {
    // Copied into a local once, so a concurrent setDelegate cannot make the delegate null between
    // the check and the call; the same pattern repeats in each callback below.
    View.AccessibilityDelegate delegate = getDelegate();
    if (delegate != null) {
      delegate.addExtraDataToAccessibilityNodeInfo(v, info, extraDataKey, b);
    } else {
      super.addExtraDataToAccessibilityNodeInfo(v, info, extraDataKey, b);
    }
  }

  @Override
  public AccessibilityNodeInfo createAccessibilityNodeInfo(View v) {
    View.AccessibilityDelegate delegate = getDelegate();
    if (delegate != null) {
      return delegate.createAccessibilityNodeInfo(v);
    } else {
      return super.createAccessibilityNodeInfo(v);
    }
  }

  @Override
  public boolean dispatchPopulateAccessibilityEvent(View v, AccessibilityEvent e) {
    View.AccessibilityDelegate delegate = getDelegate();
    if (delegate != null) {
      return delegate.dispatchPopulateAccessibilityEvent(v, e);
    } else {
      return super.dispatchPopulateAccessibilityEvent(v, e);
    }
  }

  @Override
  public AccessibilityNodeProvider getAccessibilityNodeProvider(View v) {
    View.AccessibilityDelegate delegate = getDelegate();
    if (delegate != null) {
      return delegate.getAccessibilityNodeProvider(v);
    } else {
      // With no wrapped delegate this returns null directly instead of calling the base class.
      return null;
    }
  }

  @Override
  public void onInitializeAccessibilityEvent(View v, AccessibilityEvent e) {
    View.AccessibilityDelegate delegate = getDelegate();
    if (delegate != null) {
      delegate.onInitializeAccessibilityEvent(v, e);
    } else {
      super.onInitializeAccessibilityEvent(v, e);
    }
  }

  @Override
  public void onInitializeAccessibilityNodeInfo(View v, AccessibilityNodeInfo info) {
    View.AccessibilityDelegate delegate = getDelegate();
    if (delegate != null) {
      delegate.onInitializeAccessibilityNodeInfo(v, info);
    } else {
      super.onInitializeAccessibilityNodeInfo(v, info);
    }
  }

  @Override
  public void onPopulateAccessibilityEvent(View v, AccessibilityEvent e) {
    View.AccessibilityDelegate delegate = getDelegate();
    if (delegate != null) {
      delegate.onPopulateAccessibilityEvent(v, e);
    } else {
      super.onPopulateAccessibilityEvent(v, e);
    }
  }

  @Override
  public boolean onRequestSendAccessibilityEvent(ViewGroup p, View v, AccessibilityEvent e) {
    View.AccessibilityDelegate delegate = getDelegate();
    if (delegate != null) {
      return delegate.onRequestSendAccessibilityEvent(p, v, e);
    } else {
      return super.onRequestSendAccessibilityEvent(p, v, e);
    }
  }

  @Override
  public boolean performAccessibilityAction(View v, int action, Bundle b) {
    View.AccessibilityDelegate delegate = getDelegate();
    if (delegate != null) {
      return delegate.performAccessibilityAction(v, action, b);
    } else {
      return super.performAccessibilityAction(v, action, b);
    }
  }

  @Override
  public void sendAccessibilityEvent(View v, int t) {
    // Tracking runs before forwarding, so the click is recorded whatever the wrapped delegate does
    // with it; other event types are only forwarded.
    switch (t) {
      case AccessibilityEvent.TYPE_VIEW_CLICKED:
        trackEvent(v);
        break;
      case AccessibilityEvent.TYPE_VIEW_LONG_CLICKED:
        // Long clicks skip the handler check and go straight to the tracker if one is present.
        EventTracker et = (EventTracker) this.trackerRef.get();
        if (et != null) {
          et.trackLongClick(v);
        }
        break;
    }

    View.AccessibilityDelegate delegate = getDelegate();
    if (delegate != null) {
      delegate.sendAccessibilityEvent(v, t);
    } else {
      super.sendAccessibilityEvent(v, t);
    }
  }

  @Override
  public void sendAccessibilityEventUnchecked(View v, AccessibilityEvent e) {
    View.AccessibilityDelegate delegate = getDelegate();

    if (delegate != null) {
      delegate.sendAccessibilityEventUnchecked(v, e);
    } else {
      super.sendAccessibilityEventUnchecked(v, e);
    }
  }
}
