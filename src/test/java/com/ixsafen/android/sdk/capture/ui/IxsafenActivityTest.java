/*
 * Walks the capture SDK's activity through its fragments under Robolectric. After each click it
 * checks which fragment is in the container and which step texts show. It also checks the result
 * the activity finishes with and the event names sent to the SdkController's handler. Clicks idle
 * the main looper so the fragment transactions they trigger have run before the next check. The
 * handler is installed before each test and removed after it, since the controller is reached
 * through getInstance.
 */
package com.ixsafen.android.sdk.capture.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import com.ixsafen.android.sdk.capture.DocumentType;
import com.ixsafen.android.sdk.capture.R;
import com.ixsafen.android.sdk.capture.UserEventHandler;
import com.ixsafen.android.sdk.capture.common.SdkController;
import com.ixsafen.android.sdk.capture.ui.options.WelcomeScreenOptions;
import com.ixsafen.segment.analytics.Properties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IxsafenActivityTest {

    /**
     * Event names, in the order the handler got them.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void recordEvents() {
        SdkController.getInstance().setUserEventHandler(new UserEventHandler() {
            @Override
            public void handleEvent(String eventName, Properties eventProperties) {
                events.add(eventName);
            }
        });
    }

    @After
    public void clearHandler() {
        SdkController.getInstance().setUserEventHandler(null);
    }

    @Test
    public void walksWelcomeSelectionFaceIntroFinalAndSubmitEndsTheFlow() {
        IxsafenActivity activity = Robolectric.setupActivity(IxsafenActivity.class);
        assertTrue(current(activity) instanceof WelcomeFragment);
        // The welcome screen shows a number before each step title, read here in screen order.
        assertEquals(Arrays.asList("1", activity.getString(R.string.ixsafen_welcome_view_document_capture_title),
                "2", activity.getString(R.string.ixsafen_welcome_view_face_capture_title)), stepTexts(activity));

        click(activity, R.id.next);
        assertTrue(current(activity) instanceof DocumentSelectionFragment);
        assertEquals(activity.getString(R.string.ixsafen_welcome_view_toolbar_title), activity.getSupportActionBar().getTitle());

        // The passport button leads straight to the face intro fragment.
        click(activity, R.id.passport);
        assertTrue(current(activity) instanceof FaceIntroFragment);
        // Both bullets show their icons in place of their numbers.
        assertEquals(Arrays.asList(activity.getString(R.string.ixsafen_face_intro_bullet_face),
                activity.getString(R.string.ixsafen_face_intro_bullet_glasses)), stepTexts(activity));

        click(activity, R.id.next);
        assertTrue(current(activity) instanceof FinalScreenFragment);

        // Submitting finishes the activity with RESULT_OK and the chosen type's id. The handler
        // gets one event per screen shown, in order.
        click(activity, R.id.submit);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("passport", shadowOf(activity).getResultIntent().getStringExtra(IxsafenActivity.EXTRA_DOCUMENT_TYPE));
        assertEquals(Arrays.asList("WELCOME", "DOCUMENT_SELECTION", "FACE_INTRO", "FINAL_SCREEN"), events);
    }

    @Test
    public void eachDocumentButtonHandsItsTypeOn() {
        int[] buttons = {R.id.drivingLicence, R.id.identityCard, R.id.residencePermit};
        DocumentType[] types = {DocumentType.DRIVING_LICENCE, DocumentType.NATIONAL_IDENTITY_CARD, DocumentType.RESIDENCE_PERMIT};
        // Each button gets a fresh activity and the same path, so only the document choice differs
        // between rounds.
        for (int i = 0; i < buttons.length; i++) {
            IxsafenActivity activity = Robolectric.setupActivity(IxsafenActivity.class);
            click(activity, R.id.next);
            click(activity, buttons[i]);
            click(activity, R.id.next);
            click(activity, R.id.submit);
            assertEquals(types[i].getId(), shadowOf(activity).getResultIntent().getStringExtra(IxsafenActivity.EXTRA_DOCUMENT_TYPE));
        }
    }

    @Test
    public void welcomeStepsFollowTheCaptureTypesGiven() {
        IxsafenActivity activity = Robolectric.setupActivity(IxsafenActivity.class);
        // The fragment is swapped in directly so its options can be given; the steps follow the
        // list's order, numbered from one.
        show(activity, WelcomeFragment.createInstance(activity,
                new WelcomeScreenOptions(Arrays.asList(CaptureType.VIDEO, CaptureType.DOCUMENT))));
        assertEquals(Arrays.asList("1", activity.getString(R.string.ixsafen_welcome_view_liveness_capture_title),
                "2", activity.getString(R.string.ixsafen_welcome_view_document_capture_title)), stepTexts(activity));

        // A single step shows the forward icon in place of its number.
        show(activity, WelcomeFragment.createInstance(activity,
                new WelcomeScreenOptions(Arrays.asList(CaptureType.FACE))));
        assertEquals(Arrays.asList(activity.getString(R.string.ixsafen_welcome_view_face_capture_title)), stepTexts(activity));
        // With one step the number is hidden, so stepTexts holds only the title, and the first
        // image in the steps container is visible.
        ViewGroup steps = activity.findViewById(R.id.stepsContainer);
        assertEquals(View.VISIBLE, find(steps, ImageView.class).get(0).getVisibility());
    }

    private static Fragment current(IxsafenActivity activity) {
        // The fragment now in the container the activity shows its fragments in.
        return activity.getSupportFragmentManager().findFragmentById(R.id.ixsafen_fragment_container);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void show(IxsafenActivity activity, Fragment fragment) {
        // commitNow applies the swap at once, so the asserts that follow see the new fragment's
        // views.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.ixsafen_fragment_container, fragment).commitNow();
    }

    /** The shown texts of the steps on screen, in order. */
    private static List<String> stepTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        for (TextView text : find(activity.findViewById(R.id.stepsContainer), TextView.class)) {
            if (text.isShown()) texts.add(text.getText().toString());
        }
        return texts;
    }

    /**
     * Searches depth first in child order, adding a matching group before its own children, so the
     * list keeps on-screen order.
     */
    private static <T extends View> List<T> find(ViewGroup group, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child)) found.add(type.cast(child));
            if (child instanceof ViewGroup) found.addAll(find((ViewGroup) child, type));
        }
        return found;
    }
}
