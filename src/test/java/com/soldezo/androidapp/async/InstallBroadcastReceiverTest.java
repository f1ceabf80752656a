package com.soldezo.androidapp.async;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.soldezo.androidapp.FilePickResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J22: the install referrer broadcast, as the manifest's receiver gets it. */
@RunWith(RobolectricTestRunner.class)
public class InstallBroadcastReceiverTest {

  private final Application app = RuntimeEnvironment.getApplication();

  private String sendReferrer(String referrer) {
    app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
    shadowOf(Looper.getMainLooper()).idle();
    return app.getSharedPreferences("google_conversion_tracking", Context.MODE_PRIVATE).getString("referrer", null);
  }

  @Test
  public void referrerIsTrimmedAndForwardedUnlessAFilePickIsPending() {
    assertEquals("utm_source=play&utm_medium=ad", sendReferrer("market://details?utm_source=play&utm_medium=ad"));
    assertEquals("plain", sendReferrer("plain"));

    FilePickResult.instance.setPending(true);
    assertEquals("plain", sendReferrer("x?utm_source=other"));
  }
}
