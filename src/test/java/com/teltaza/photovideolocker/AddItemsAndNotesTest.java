/*
 * Drives the add-items screen and the note editor under Robolectric against a vault folder named
 * Album, which setUp creates before each test. The add-items tests click each button and read the
 * started intents in order, checking which screen opens and that the folder name goes with it.
 * They then feed a result back to check either the refresh broadcast or the move of a camera file
 * into the folder. The note tests fill in or preload the title and body fields and press save,
 * then check the written .txt file, the toast, and whether the editor finishes.
 */
package com.teltaza.photovideolocker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;

import com.teltaza.photovideolocker.helper.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Adding items to a vault folder, and text notes. */
@RunWith(RobolectricTestRunner.class)
public class AddItemsAndNotesTest {

    /**
     * The application context is where the local broadcast receiver is registered and where the
     * package manager shadow is read from.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private File folder;

    @Before
    public void setUp() throws Exception {
        // Every file the tests check is looked for here; the last test's count of zero files
        // assumes the folder starts out empty.
        folder = new File(Ui.externalVault(), "Album");
        folder.mkdirs();
    }

    /**
     * setup() runs the activity through create, start, resume and visible, so its buttons exist
     * and respond to performClick.
     */
    private AddItemsActivity addItems() {
        return Robolectric.buildActivity(AddItemsActivity.class,
                new Intent().putExtra("INTENT_FOLDER_NAME", "Album")).setup().get();
    }

    /**
     * The folder name is added to whatever extras the caller already put on the intent, so the
     * same helper opens both a blank note and an existing file.
     */
    private CreateFileActivity note(Intent intent) {
        return Robolectric.buildActivity(CreateFileActivity.class,
                intent.putExtra("INTENT_FOLDER_NAME", "Album")).setup().get();
    }

    @Test
    public void addItemsOpensEachScreenForTheFolderAndRefreshesTheVaultOnReturn() {
        // A one-element array, because the anonymous receiver can capture only effectively final
        // locals but still has to count.
        final int[] refreshes = {0};
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshes[0]++;
            }
        }, new IntentFilter("LOCAL_BROADCAST_MANAGER_INTENT_REFRESH_ADAPTER"));
        AddItemsActivity activity = addItems();

        // getNextStartedActivity hands back started intents in order and removes each one, so each
        // click is checked before the next click is made.
        activity.findViewById(R.id.btnGalleryPicture).performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // The gallery test opens the photo gallery with the same GALLERY_TYPE value of 0.
        assertEquals(0, gallery.getIntExtra("GALLERY_TYPE", -1));
        assertEquals("Album", gallery.getStringExtra("INTENT_FOLDER_NAME"));
        activity.findViewById(R.id.btnRecordAudio).performClick();
        Intent record = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecordAudioActivity.class.getName(), record.getComponent().getClassName());
        assertEquals("Album", record.getStringExtra("INTENT_FOLDER_NAME"));
        activity.findViewById(R.id.btnCreateFile).performClick();
        Intent create = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateFileActivity.class.getName(), create.getComponent().getClassName());
        assertEquals("Album", create.getStringExtra("INTENT_FOLDER_NAME"));

        // Even a cancelled result from the recorder is expected to cause one refresh; the local
        // broadcast is posted, so the main looper is idled before the count is read.
        shadowOf(activity).receiveResult(record, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, refreshes[0]);
    }

    @Test
    public void cameraPictureIsMovedIntoTheFolder() throws Exception {
        AddItemsActivity activity = addItems();
        activity.findViewById(R.id.btnCameraPicture).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity()); // no camera, nothing opens

        // Only once the camera feature is reported does the same click start the capture intent.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        activity.findViewById(R.id.btnCameraPicture).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera app writes the picture to the file the provider's uri names.
        Files.write(new File(Environment.getExternalStorageDirectory(),
                output.getPath().replaceFirst("/external_files/", "")).toPath(), new byte[]{1, 2, 3});
        // On RESULT_OK the activity moves the written file into Album under a name such as data_
        // followed by digits and .jpeg; the checks below confirm the three bytes survive and that
        // no copy is left in AppConfig.storageDir.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);

        File[] moved = folder.listFiles();
        assertEquals(1, moved.length);
        assertTrue(moved[0].getName().matches("data_\\d+\\.jpeg"));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(moved[0].toPath()));
        assertFalse(new File(AppConfig.storageDir + moved[0].getName()).exists());
    }

    @Test
    public void newNoteIsSavedAsTitleTxtInTheFolder() throws Exception {
        // An intent with no file extras opens a blank note.
        CreateFileActivity activity = note(new Intent());
        ((EditText) activity.findViewById(R.id.etxFileTittle)).setText("Shopping");
        ((EditText) activity.findViewById(R.id.etxFileBody)).setText("milk\nbread");
        activity.findViewById(R.id.imgSave).performClick();

        // The body is written as UTF-8 to the title plus .txt, so "Shopping" becomes Shopping.txt,
        // and its line break is kept.
        assertEquals("milk\nbread", new String(Files.readAllBytes(
                new File(folder, "Shopping.txt").toPath()), StandardCharsets.UTF_8));
        assertEquals(activity.getString(R.string.txt_file_created), ShadowToast.getTextOfLatestToast());
        // A successful save also closes the editor.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void existingNoteLoadsIntoTheFields() throws Exception {
        File file = new File(folder, "Diary.txt");
        Files.write(file.toPath(), "day one\nday two".getBytes(StandardCharsets.UTF_8));
        // The path and name extras make the editor load that file instead of starting blank.
        CreateFileActivity activity = note(new Intent()
                .putExtra("INTENT_FILE_PATH", file.getAbsolutePath())
                .putExtra("INTENT_FILE_NAME", "Diary.txt"));

        // The title shown is the file name without .txt, so Diary.txt gives Diary.
        assertEquals("Diary", ((EditText) activity.findViewById(R.id.etxFileTittle)).getText().toString());
        // The body is read back line by line with a newline after each line, the last one
        // included, so two lines gain one trailing newline.
        assertEquals("day one\nday two\n", ((EditText) activity.findViewById(R.id.etxFileBody)).getText().toString());
    }

    @Test
    public void emptyTitleOrBodyToastsAndWritesNothing() {
        CreateFileActivity activity = note(new Intent());
        EditText title = activity.findViewById(R.id.etxFileTittle);
        EditText body = activity.findViewById(R.id.etxFileBody);
        String warning = activity.getString(R.string.enter_valid_tittle_and_body);

        // Each half is tried alone, first a title with no body and then a body with no title; both
        // must give the same warning.
        title.setText("Shopping");
        activity.findViewById(R.id.imgSave).performClick();
        assertEquals(warning, ShadowToast.getTextOfLatestToast());
        title.setText("");
        body.setText("milk");
        // The toast record is cleared so that the second assertion sees a toast from the second
        // click and not the one left from the first.
        ShadowToast.reset();
        activity.findViewById(R.id.imgSave).performClick();
        assertEquals(warning, ShadowToast.getTextOfLatestToast());

        // Neither click wrote a file, and the editor stays open.
        assertEquals(0, folder.list().length);
        assertFalse(activity.isFinishing());
    }
}
