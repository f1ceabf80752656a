/*
 * Drives the card verify screen end to end under Robolectric. Each test sets the static camera
 * scene and model switches, starts the screen from its buildIntent and waits until it finishes. It
 * then feeds the result through parseVerifyResult into a Recorder, so the handler call chosen can
 * be compared as a string. The switches are static, so reset puts them back after each test.
 */
package com.beldalio.cardverify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.beldalio.cardverify.ui.base.VerifyConfig;
import com.beldalio.cardverify.ui.local.CardVerifyActivity;
import com.beldalio.cardverify.ui.local.CardVerifyActivityResultHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import mdi.sdk.CameraAdapter;
import mdi.sdk.CardDetectModelManager;
import mdi.sdk.OcrModelManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CardVerifyActivityTest {
  /**
   * The scene's card number begins with 424242 and ends with 4242, the two strings that run builds
   * its intent with.
   */
  private static final List<String> CARD = Arrays.asList("4242 4242 4242 4242", "12/29", "JANE DOE");

  /** Records each handler call as "method" or "method:args". */
  static class Recorder implements CardVerifyActivityResultHandler {
    final List<String> calls = new ArrayList<>();
    String details;

    /**
     * Validity and reason go into the recorded call; details is kept apart for the JSON substring
     * checks.
     */
    @Override public void cardScanned(String pan, String name, String month, String year, boolean valid,
        String reason, String details) {
      calls.add("cardScanned:" + pan + "," + name + "," + month + "/" + year + "," + valid + "," + reason);
      this.details = details;
    }
    @Override public void canceledUnknown() { calls.add("canceledUnknown"); }
    @Override public void userCanceled() { calls.add("userCanceled"); }
    @Override public void userMissingCard() { calls.add("userMissingCard"); }
    @Override public void cameraError() { calls.add("cameraError"); }
    @Override public void analyzerFailure() { calls.add("analyzerFailure"); }
    @Override public void enterManually() { calls.add("enterManually"); }
  }

  @After
  public void reset() {
    CameraAdapter.setScene(Collections.emptyList());
    CameraAdapter.setOpenFailure(null);
    OcrModelManager.INSTANCE.setAvailable(true);
    CardDetectModelManager.INSTANCE.setAvailable(true);
    VerifyConfig.RUN_VERIFY_PIPELINE = true;
  }

  /** Starts the screen from its buildIntent, acts on it, waits until it closes and parses its result. */
  private static Recorder run(Consumer<CardVerifyActivity> act) throws InterruptedException {
    Intent intent = CardVerifyActivity.buildIntent(
        RuntimeEnvironment.getApplication(), "424242", "4242", true, true, true, true);
    CardVerifyActivity activity =
        Robolectric.buildActivity(CardVerifyActivity.class, intent).setup().get();
    act.accept(activity);
    // Polls for up to 20 seconds, running posted main-thread work on each pass; the short sleep
    // gives work off the main thread time to finish.
    long end = System.currentTimeMillis() + 20_000;
    while (!activity.isFinishing()) {
      assertTrue("screen did not close", System.currentTimeMillis() < end);
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    // One more idle runs anything posted while the screen finished, before its result is read.
    shadowOf(Looper.getMainLooper()).idle();
    ShadowActivity shadow = shadowOf(activity);
    Recorder recorder = new Recorder();
    CardVerifyActivity.parseVerifyResult(shadow.getResultCode(), shadow.getResultIntent(), recorder);
    return recorder;
  }

  @Test
  public void scannedCardIsVerifiedAndReturned() throws Exception {
    CameraAdapter.setScene(CARD);
    Recorder recorder = run(a -> { });

    // The spaces in the scene's number are gone from the returned pan, and a valid card has a null
    // reason.
    assertEquals(
        Collections.singletonList("cardScanned:4242424242424242,JANE DOE,12/29,true,null"), recorder.calls);
    // details holds the serialized ValidationDetails, whose ObjectDetection and Bob items carry
    // the label and panFound fields checked here.
    assertTrue(recorder.details, recorder.details.contains("\"label\":\"card\""));
    assertTrue(recorder.details, recorder.details.contains("\"panFound\":true"));
  }

  @Test
  public void eachCancelReasonReachesItsHandlerMethod() throws Exception {
    assertEquals(Collections.singletonList("userCanceled"), run(CardVerifyActivity::onBackPressed).calls);
    assertEquals(Collections.singletonList("enterManually"),
        run(a -> a.getEnterManuallyButton().performClick()).calls);
    assertEquals(Collections.singletonList("userMissingCard"),
        run(a -> a.getMissingCardButton().performClick()).calls);

    // A camera that fails to open ends the screen with cameraError; the failure is cleared again
    // before the next run.
    CameraAdapter.setOpenFailure(new RuntimeException("no camera"));
    assertEquals(Collections.singletonList("cameraError"), run(a -> { }).calls);
    CameraAdapter.setOpenFailure(null);

    // Left off here; reset turns the OCR model back on after the test.
    OcrModelManager.INSTANCE.setAvailable(false);
    assertEquals(Collections.singletonList("analyzerFailure"), run(a -> { }).calls);

    // a success without a card number is an unknown cancel; an unknown reason calls nothing
    Recorder recorder = new Recorder();
    CardVerifyActivity.parseVerifyResult(Activity.RESULT_OK, new Intent(), recorder);
    CardVerifyActivity.parseVerifyResult(Activity.RESULT_CANCELED, null, recorder);
    assertEquals(Collections.singletonList("canceledUnknown"), recorder.calls);
  }

  @Test
  public void failedCompletionLoopReportsItsReason() throws Exception {
    CameraAdapter.setScene(CARD);
    // With the card-detect model off, the scan still returns the number but marks it invalid, with
    // ProcessingFailure and no name or expiry.
    CardDetectModelManager.INSTANCE.setAvailable(false);
    assertEquals(Collections.singletonList("cardScanned:4242424242424242,null,null/null,false,ProcessingFailure"),
        run(a -> { }).calls);

    CardDetectModelManager.INSTANCE.setAvailable(true);
    // With the pipeline switched off, the reason becomes ModelDownloadFailure instead.
    VerifyConfig.RUN_VERIFY_PIPELINE = false;
    assertEquals(Collections.singletonList("cardScanned:4242424242424242,null,null/null,false,ModelDownloadFailure"),
        run(a -> { }).calls);
  }

  @Test
  public void wrongCardIsNotScanned() throws Exception {
    CameraAdapter.setScene(Arrays.asList("5555 5555 5555 4444"));
    Intent intent = CardVerifyActivity.buildIntent(
        RuntimeEnvironment.getApplication(), "424242", "4242", true, true, false, false);
    CardVerifyActivity activity =
        Robolectric.buildActivity(CardVerifyActivity.class, intent).setup().get();
    // This test skips run because the screen is expected to stay open; it waits half a second,
    // idles once and afterwards closes the screen itself.
    Thread.sleep(500);
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(activity.isFinishing());
    assertEquals(activity.getString(com.soldezo.androidapp.R.string.cardverify_wrong_card),
        activity.getInstructionsTextView().getText().toString());
    activity.finish();
  }
}
