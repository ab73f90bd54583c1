/*
 * Robolectric tests for the settings screen, built fresh in setUp, with the app's shared
 * preferences kept at hand. clickAndGetStarted clicks a view and takes the next intent the
 * activity started, and assertOpens checks that intent's target class. Each button check therefore
 * consumes exactly one started intent, in order. The tests cover the screens the buttons open, the
 * security question dialog, the facedown action dialog with its app-picking result, and the
 * facedown lock toggle.
 */
package com.teltaza.photovideolocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.teltaza.photovideolocker.dialog.FacedownActionDialog;
import com.teltaza.photovideolocker.dialog.SecurityQuestionDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private SettingsActivity activity;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
    }

    private Intent clickAndGetStarted(int id) {
        Ui.click(activity.findViewById(id));
        // Returns null if the click started nothing; callers then fail with a NullPointerException
        // when they read the component or action.
        return shadowOf(activity).getNextStartedActivity();
    }

    private void assertOpens(int id, Class<? extends Activity> screen) {
        assertEquals(screen.getName(), clickAndGetStarted(id).getComponent().getClassName());
    }

    @Test
    public void buttonsOpenTheirScreensAndTheTutorialThenLoadsTheInterstitial() {
        assertOpens(R.id.btnChangePassword, SetClockPasswordActivity.class);
        assertOpens(R.id.btnIntruderSelfie, IntruderSelfieActivity.class);
        assertOpens(R.id.btnUninstallProtection, UninstallProtectionActivity.class);
        // The info screen is built from the intent the info icon started, so it receives the same
        // extras.
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class,
                clickAndGetStarted(R.id.imgInfo)).setup().get();
        // The body text is info_text formatted with the app name.
        assertEquals(info.getString(R.string.info_text, info.getString(R.string.app_name)),
                ((TextView) info.findViewById(R.id.txtInfoBody)).getText().toString());
        Intent rate = clickAndGetStarted(R.id.btnRateThisApp);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("market://details?id=" + activity.getPackageName()), rate.getData());

        assertOpens(R.id.btnTutorial, TutorialInfoActivity.class);
        // Opening the tutorial also shows a progress dialog. The test polls until it closes and
        // checks that the settings activity stays open.
        Dialog adProgress = ShadowDialog.getLatestDialog();
        assertTrue(adProgress.isShowing());
        Ui.waitUntil(() -> !adProgress.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void securityQuestionDialogNeedsBothFieldsAndSavesThem() {
        Ui.click(activity.findViewById(R.id.btnSecurityQuestion));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SecurityQuestionDialog);
        ((EditText) dialog.findViewById(R.id.etxSecurityQuestion)).setText("First pet?");
        // With only the question filled in, update shows the toast and keeps the dialog open.
        Ui.click(dialog.findViewById(R.id.btnUpdate));
        assertEquals(activity.getString(R.string.enter_question_and_answer),
                ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.etxSecurityQuestionAnswer)).setText("Rex");
        Ui.click(dialog.findViewById(R.id.btnUpdate));
        // With both fields filled in, the dialog closes and each string is saved under its own
        // key.
        assertFalse(dialog.isShowing());
        assertEquals("First pet?", prefs.getString("SHARED_PREF_SECURITY_QUESTION", null));
        assertEquals("Rex", prefs.getString("SHARED_PREF_SECURITY_QUESTION_ANSWER", null));
    }

    /** Opens the facedown action dialog, picks the row and presses OK. */
    private void chooseFacedownAction(int row) {
        Ui.click(activity.findViewById(R.id.btnFacedownAction));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FacedownActionDialog);
        // Picks the action by clicking its row view, then confirms with OK.
        Ui.click(dialog.findViewById(row));
        Ui.click(dialog.findViewById(R.id.btnDialogFacedownOK));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void facedownActionOpenAnotherAppPicksAnAppAndCloseAppGoesBack() {
        chooseFacedownAction(R.id.btnConstraintOpenAnotherApp);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LockAppsActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The picker is started for a result with request code 4321, and with
        // INTENT_OPEN_LOCK_APPS set to false.
        assertEquals(4321, pick.requestCode);
        assertFalse(pick.intent.getBooleanExtra("INTENT_OPEN_LOCK_APPS", true));

        // Stores an app as if the picker had chosen one, then delivers a cancelled result.
        // Afterwards the close-app flag reads false even though the check's default is true.
        prefs.edit().putString("SHARED_PREF_SELECTED_APP_TO_OPEN", "com.example.camera").apply();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertFalse(prefs.getBoolean("SHARED_FACEDOWN_ACTION_CLOSE_APP", true));

        Ui.click(activity.findViewById(R.id.btnFacedownAction));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Reopening the dialog shows "open another app" ticked, matching the saved choice.
        assertTrue(((CheckBox) dialog.findViewById(R.id.cbxOpenAnotherApp)).isChecked());
        // Dismissed so that chooseFacedownAction's getLatestDialog gets the newly opened dialog.
        dialog.dismiss();
        chooseFacedownAction(R.id.btnConstraintCloseApp);
        assertTrue(prefs.getBoolean("SHARED_FACEDOWN_ACTION_CLOSE_APP", false));
    }

    @Test
    public void facedownLockTogglesThePreferenceAndTheCheckbox() {
        CheckBox box = activity.findViewById(R.id.cbxEnableFacedownLock);
        // Facedown lock starts off.
        assertFalse(box.isChecked());
        // The click goes to the row button, not the checkbox, and still updates both the checkbox
        // and the stored flag.
        Ui.click(activity.findViewById(R.id.btnFacedownLock));
        assertTrue(box.isChecked());
        assertTrue(prefs.getBoolean("SHARED_PREF_ENABLE_FACEDOWN_ACTION", false));
        // A second click turns both back off; the check's default of true means only a stored
        // false passes.
        Ui.click(activity.findViewById(R.id.btnFacedownLock));
        assertFalse(box.isChecked());
        assertFalse(prefs.getBoolean("SHARED_PREF_ENABLE_FACEDOWN_ACTION", true));
    }
}
