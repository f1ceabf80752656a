package com.soldezo.core.ui.base;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import app.common.core.ui.events.BackEvent;
import app.shared.core.ui.framework.ChildController;

/**
 * An activity whose whole content is one controller: it attaches the controller, shows its view,
 * saves and restores its state, and goes back when a back event leaves the controller unconsumed
 * (a system back press is first dispatched to the controller).
 */
public abstract class ViewControllerActivity<C extends ChildController<?>> extends AppCompatActivity
    implements ChildController.Host {
  private C controller;

  public abstract C createViewController();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    controller = createViewController();
    // Attached first, so restoring state and creating the view both see the host.
    controller.attach(this, this);
    if (savedInstanceState != null) {
      // State is restored only when the activity is re-created, and always before the view exists.
      controller.restoreState(savedInstanceState);
    }
    // The content frame serves as the parent for layout params, and the view replaces the content.
    setContentView(controller.createView((ViewGroup) findViewById(android.R.id.content)));
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    controller.saveState(outState);
  }

  @Override
  protected void onDestroy() {
    // The controller's view is torn down before the activity's own destroy.
    controller.destroyView();
    super.onDestroy();
  }

  @Override
  public void onBackPressed() {
    // Back goes to the controller first. Unconsumed, it comes back as a BackEvent that pops the
    // activity.
    controller.dispatch(new BackEvent());
  }

  @Override
  public void onControllerEvent(Object event) {
    if (event instanceof BackEvent) {
      // Only a BackEvent finishes the activity; other events are ignored.
      super.onBackPressed();
    }
  }
}
