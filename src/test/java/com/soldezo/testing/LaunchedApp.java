package com.soldezo.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.soldezo.androidapp.R;
import com.soldezo.androidapp.activities.NarwhalRootActivity;
import com.soldezo.narwhal.NarwhalFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Test helper: the app opened as a user opens it (the launcher activity from its launcher intent),
 * and the native modules of the bridge's fragment on it, which JS would call.
 */
public class LaunchedApp {
  public final ActivityController<NarwhalRootActivity> controller;
  public final NarwhalRootActivity activity;

  public LaunchedApp() {
    Context context = RuntimeEnvironment.getApplication();
    // The intent a launcher would send, so the activity starts with the same action and category
    // as on a device.
    Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    // setup() takes the activity through create, start, resume and visible.
    controller = Robolectric.buildActivity(NarwhalRootActivity.class, launcher).setup();
    activity = controller.get();
    // Runs what those callbacks posted, so a test starts from a settled screen.
    idle();
  }

  public NarwhalFragment fragment() {
    return (NarwhalFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
  }

  @SuppressWarnings("unchecked")
  public <T> T module(String name) {
    return (T) fragment().getNativeModule(name);
  }

  /** Runs what the modules posted to the main thread. */
  public static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }
}
