/*
 * Walks TutorialActivity through its steps by clicking the forward image, with storage and camera
 * permissions either granted or not. Each stage is checked by what it leaves behind: toasts,
 * started intents, values in the package-named shared preferences and the closing dialog.
 * forwardToPasswordScreen and finishSteps build on each other, so every later test reaches the end
 * by the same path. The password screen never runs: its result is fed back through receiveResult,
 * with an hour and minute, cancelled, or empty, so each branch is tested.
 */
package com.teltaza.photovideolocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import com.teltaza.photovideolocker.dialog.AppTutorialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {
    /**
     * The first test compares this array with the recorded request as a list, so the activity must
     * ask for these three permissions in exactly this order.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    private TutorialActivity activity;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // setup runs create, start, post-create, resume and visible, so the first step's views
        // exist and take clicks.
        activity = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        // The same preferences file the activity writes, named after the package, so the
        // assertions read what the tutorial saved.
        prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
    }

    private void next() {
        // Ui.click fails if the forward image has no click listener, and it idles the main looper
        // so work posted by the step change finishes before the next assertion.
        Ui.click(activity.findViewById(R.id.imgNext));
    }

    /** Grants, walks to step 6 and asserts that forward there asks for the clock password. */
    private Intent forwardToPasswordScreen() {
        // Granting at the application shadow before walking lets the first forward pass its
        // permission check instead of toasting, as it does in the first test.
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        // After seven clicks the password request must be the oldest started intent; a start by
        // any earlier click would be returned first and fail the class check.
        for (int i = 0; i < 7; i++) next();
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetClockPasswordActivity.class.getName(), request.getComponent().getClassName());
        // The extra must be present and true; if it is missing, the default of false fails the
        // assertion.
        assertTrue(request.getBooleanExtra("INTENT_OPEN_SET_CLOCK_PASSWORD_FROM_TUTORIAL", false));
        return request;
    }

    /** Runs the whole tutorial up to the closing dialog. */
    private Dialog finishSteps() {
        Intent request = forwardToPasswordScreen();
        // Hour and minute come back as strings; the preference checks below show the activity
        // stores them unchanged under the same keys.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("SHARED_PREF_PASSWORD_HOUR", "3").putExtra("SHARED_PREF_PASSWORD_MIN", "45"));
        EditText question = activity.findViewById(R.id.etxQuestion);
        // Layout and idle after the result let the activity's reaction, such as showing the
        // question field, take effect before visibility is read.
        Ui.layout(activity);
        assertEquals(View.VISIBLE, question.getVisibility());
        // Forward with the question and answer still empty must refuse with the second warning
        // toast.
        next();
        assertEquals(activity.getString(R.string.tutorial_warning_2), ShadowToast.getTextOfLatestToast());
        question.setText("First pet?");
        ((EditText) activity.findViewById(R.id.etxAnswer)).setText("Rex");
        // Two forwards after the fields are filled: by then the answers must be saved and the
        // closing dialog shown.
        next();
        next();
        assertEquals("First pet?", prefs.getString("SHARED_PREF_SECURITY_QUESTION", null));
        assertEquals("Rex", prefs.getString("SHARED_PREF_SECURITY_QUESTION_ANSWER", null));
        assertEquals("3", prefs.getString("SHARED_PREF_PASSWORD_HOUR", null));
        assertEquals("45", prefs.getString("SHARED_PREF_PASSWORD_MIN", null));
        // getLatestDialog returns the most recently shown dialog; null would fail the instanceof
        // check.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AppTutorialDialog);
        return dialog;
    }

    @Test
    public void permissionButtonAsksAndForwardWithoutPermissionsToastsAndStays() {
        // Robolectric records the request without granting anything, so the next forward still
        // finds no permissions.
        Ui.click(activity.findViewById(R.id.permissionbtn));
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(asked.requestedPermissions));
        next();
        // The message is compared as a literal, not a resource, so changing its text in the
        // activity breaks this test.
        assertEquals("Grant permission to move further", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.permissionbtn).getVisibility());
        // The back image stays hidden, which shows the activity is still on its first step.
        assertEquals(View.GONE, activity.findViewById(R.id.imgBack).getVisibility());
    }

    @Test
    public void stepsPasswordAndQuestionAreSavedThenOkOpensTheGuide() {
        // The flag is read with a default of true, so only an explicit false written by the
        // activity passes.
        finishSteps().findViewById(R.id.btnOk).performClick();
        assertEquals(TutorialInfoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(prefs.getBoolean("SHARED_PREF_FIRST_TIME_TUTORIAL", true));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noEndsTheTutorialWithoutTheGuide() {
        finishSteps().findViewById(R.id.btnNo).performClick();
        // The password request was already taken inside finishSteps, so null means the No button
        // started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(prefs.getBoolean("SHARED_PREF_FIRST_TIME_TUTORIAL", true));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void passwordScreenCancelledOrWithoutTimeAsksAgain() {
        Intent request = forwardToPasswordScreen();
        // A cancelled result with no data must leave the question field hidden.
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, activity.findViewById(R.id.etxQuestion).getVisibility());
        next();
        // The next forward asks for the password again; this request is answered OK but without
        // hour or minute extras, which must still count as unset.
        request = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent());
        Ui.layout(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.etxQuestion).getVisibility());
        // The question stays hidden, so forward once more opens the password screen instead of
        // advancing.
        next();
        assertEquals(SetClockPasswordActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
