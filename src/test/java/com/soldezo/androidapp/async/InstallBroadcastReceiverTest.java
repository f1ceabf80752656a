/*
 * Sends install referrer broadcasts to the application and reads back what its receiver stored in
 * the google_conversion_tracking preferences. A referrer with a query part is stored as only the
 * text after the question mark, and one without a query part is stored whole. While a file pick
 * started through the Shell module awaits its result, a new referrer leaves the stored value
 * unchanged; once the picker returns, the same broadcast is stored.
 */
package com.soldezo.androidapp.async;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.facebook.react.bridge.Arguments;
import com.soldezo.narwhal.ShellModule;
import com.soldezo.testing.LaunchedApp;
import com.soldezo.testing.RecordingPromise;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The install referrer broadcast, as the manifest's receiver gets it. */
@RunWith(RobolectricTestRunner.class)
public class InstallBroadcastReceiverTest {

  private final Application app = RuntimeEnvironment.getApplication();

  /**
   * Broadcasts the referrer, idles the main looper so the receiver has run, and returns the stored
   * value or null.
   */
  private String sendReferrer(String referrer) {
    app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
    shadowOf(Looper.getMainLooper()).idle();
    return app.getSharedPreferences("google_conversion_tracking", Context.MODE_PRIVATE).getString("referrer", null);
  }

  @Test
  public void referrerIsTrimmedAndForwardedUnlessAFilePickIsOpen() {
    assertEquals("utm_source=play&utm_medium=ad", sendReferrer("market://details?utm_source=play&utm_medium=ad"));
    assertEquals("plain", sendReferrer("plain"));

    LaunchedApp launched = new LaunchedApp();
    ShellModule shell = launched.module("Shell");
    shell.chooseFile(Arguments.makeNativeArray(List.<Object>of("application/pdf")), new RecordingPromise());
    assertEquals("plain", sendReferrer("x?utm_source=other"));
    Intent picker = shadowOf(launched.activity).getNextStartedActivityForResult().intent;
    // Returning a cancelled result to the picker ends the pick, so the identical broadcast that
    // follows is stored.
    shadowOf(launched.activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
    assertEquals("utm_source=other", sendReferrer("x?utm_source=other"));
  }
}
