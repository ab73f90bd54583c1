/*
 * Robolectric tests for the voice recorder screen, opened for the folder "Voice" under
 * Ui.externalVault(). record grants the microphone permission and presses the record button to
 * start, and stop presses the same button again and returns the latest dialog. The two calls must
 * alternate on one recorder: stop checks that the recorder record returned has been released. The
 * tests cover saving under a typed name, dismissing the save dialog, leaving mid-recording, and
 * the permission request when the microphone is not granted.
 */
package com.teltaza.photovideolocker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaRecorder;
import android.widget.EditText;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.nio.file.Files;

/** Records with MediaRecorder under the ripple and names the recording into the folder. */
@RunWith(RobolectricTestRunner.class)
public class RecordAudioActivityTest {

    /**
     * Content written as the recording; the save test checks that the saved file holds exactly
     * these bytes.
     */
    private static final byte[] SOUND = {0, 0, 0, 24, 'f', 't', 'y', 'p'};
    private ActivityController<RecordAudioActivity> controller;
    private RecordAudioActivity activity;
    private File folder;

    @Before
    public void setUp() throws Exception {
        // The folder is not created here; the abandon test accepts it being absent.
        folder = new File(Ui.externalVault(), "Voice");
        controller = Robolectric.buildActivity(RecordAudioActivity.class,
                new Intent().putExtra("INTENT_FOLDER_NAME", "Voice")).setup();
        activity = controller.get();
    }

    /** Presses record with the microphone allowed; the shadow recorder writes nothing, so the
     *  test writes what the microphone would at the recorder's output. */
    private MediaRecorder record() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        activity.findViewById(R.id.btnRecord).performClick();
        MediaRecorder recorder = activity.recorder;
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
        assertEquals(MediaRecorder.AudioSource.MIC, shadowOf(recorder).getAudioSource());
        assertTrue(activity.rippleBackground.isAnimating());
        // Written after recording starts, at the path the activity gave the recorder.
        Files.write(new File(shadowOf(recorder).getOutputPath()).toPath(), SOUND);
        return recorder;
    }

    private Dialog stop(MediaRecorder recorder) {
        activity.findViewById(R.id.btnRecord).performClick();
        // Stopping releases this recorder, so the next record() must find a new one in
        // activity.recorder.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        assertFalse(activity.rippleBackground.isAnimating());
        // The latest dialog is the one asking for the recording's name.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void savedRecordingLandsInTheFolderUnderItsName() throws Exception {
        MediaRecorder recorder = record();
        Dialog dialog = stop(recorder);
        ((EditText) dialog.findViewById(R.id.etxName)).setText("Memo");
        dialog.findViewById(R.id.btnDialogSaveRecordingSave).performClick();

        // The typed name gets ".m4a" added, and the bytes arrive unchanged in the folder.
        assertArrayEquals(SOUND, Files.readAllBytes(new File(folder, "Memo.m4a").toPath()));
        // Nothing is left at the recorder's output path after saving.
        assertFalse(new File(shadowOf(recorder).getOutputPath()).exists());
        record(); // ready to record again
    }

    @Test
    public void dismissedOrAbandonedRecordingLeavesNothing() throws Exception {
        MediaRecorder recorder = record();
        stop(recorder).findViewById(R.id.btnDialogSaveRecordingDismiss).performClick();
        // The output path of the first, dismissed recording, checked again after the second one is
        // abandoned.
        File temp = new File(shadowOf(recorder).getOutputPath());
        assertFalse(temp.exists());

        recorder = record();
        // Back pressed while recording; by the time the activity is destroyed, the recorder is
        // released and nothing is saved.
        activity.findViewById(R.id.imgBack).performClick();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        assertFalse(temp.exists());
        // Passes whether the folder was never created or is empty.
        assertFalse(folder.exists() && folder.list().length > 0);
    }

    @Test
    public void withoutMicrophonePermissionItAsksAndDoesNotRecord() {
        activity.findViewById(R.id.btnRecord).performClick();

        // Without the permission, no recorder is created and the activity asks for RECORD_AUDIO
        // only.
        assertNull(activity.recorder);
        assertFalse(activity.rippleBackground.isAnimating());
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }
}
