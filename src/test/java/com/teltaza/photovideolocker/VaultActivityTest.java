/*
 * Exercises VaultActivity against a real folder tree. setUp points the app's storage directory at
 * a vault folder under the test's external storage and fills it with one subfolder, two root files
 * and one file inside the subfolder. Tests open the activity, find rows by title in its adapter,
 * scroll so a holder is bound, and act through clicks, long clicks, the options dialog and the
 * name dialog. Results are checked on disk and in the package-named shared preferences, which map
 * a hidden file's vault path to its original path. Started intents and services, toasts and the
 * Media Scanner paths Robolectric records are checked as well.
 */
package com.teltaza.photovideolocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.teltaza.photovideolocker.helper.FileItem;
import com.teltaza.photovideolocker.services.AccelerometerSensorService;
import com.teltaza.photovideolocker.services.HomePressListenService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VaultActivityTest {

    private Application app;
    private File root;
    /**
     * Holds one entry per hidden file, keyed by its absolute path in the vault, with the path it
     * came from as the value.
     */
    private SharedPreferences prefs;
    private VaultActivity vault;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        // Must run before the activity opens so that it lists this folder; it also empties
        // FileProvider's cache of roots so content URIs resolve under this test's storage.
        root = Ui.externalVault();
        // mkdirs and createNewFile return false when the path already exists, so these asserts
        // also show the tree starts empty.
        assertTrue(new File(root, "Docs").mkdirs());
        assertTrue(new File(root, "photo.jpg").createNewFile());
        assertTrue(new File(root, "note.txt").createNewFile());
        assertTrue(new File(root, "Docs/inner.pdf").createNewFile());
    }

    private VaultActivity open() {
        // Each call builds a fresh activity and stores it in vault, which row, title and options
        // read.
        vault = Robolectric.buildActivity(VaultActivity.class).setup().get();
        return vault;
    }

    private View row(String name) {
        RecyclerView recycler = vault.findViewById(R.id.recyclerVault);
        // Rows are found through the adapter's data, because a RecyclerView holds views only for
        // positions it has laid out.
        List<FileItem> items = vault.adapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getTitle().equals(name)) {
                // Scrolling and idling bind the row at that position;
                // findViewHolderForAdapterPosition returns null for an unbound position, which
                // would throw on itemView.
                recycler.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
                return recycler.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    private String title() {
        return ((TextView) vault.findViewById(R.id.txtTittle)).getText().toString();
    }

    private void answer(String text) {
        // New folder, rename and move all show a dialog with the same name field and OK button, so
        // this helper answers any of them.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etxName)).setText(text);
        dialog.findViewById(R.id.btnDialogFolderOK).performClick();
    }

    private Dialog options(String name) {
        // The long click selects the row that the options button then acts on; the dialog is read
        // right away, so options must be shown without posting.
        row(name).performLongClick();
        vault.findViewById(R.id.imgOptions).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void listsFoldersOpensItemsAndGoesBack() {
        // Set before opening: the activity must start the intruder screen on open and then clear
        // the flag.
        prefs.edit().putBoolean("SHARED_PREF_HAS_NEW_INTRUDER_PICTURES", true).apply();
        open();
        assertEquals(IntruderSelfieActivity.class.getName(),
                shadowOf(vault).getNextStartedActivity().getComponent().getClassName());
        assertFalse(prefs.getBoolean("SHARED_PREF_HAS_NEW_INTRUDER_PICTURES", true));
        assertEquals("Vault", title());
        // Three items: Docs, photo.jpg and note.txt; inner.pdf lies one level down and is not
        // counted.
        assertEquals(3, vault.adapter.getItemCount());

        row("photo.jpg").performClick();
        Intent preview = shadowOf(vault).getNextStartedActivity();
        assertEquals(PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(new File(root, "photo.jpg").getAbsolutePath(), preview.getStringExtra("INTENT_FILE_PATH"));

        row("note.txt").performClick();
        Intent edit = shadowOf(vault).getNextStartedActivity();
        assertEquals(CreateFileActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("note.txt", edit.getStringExtra("INTENT_FILE_NAME"));
        // An empty folder name stands for the vault root; inside Docs the add button passes Docs
        // instead.
        assertEquals("", edit.getStringExtra("INTENT_FOLDER_NAME"));

        row("Docs").performClick();
        assertEquals("Docs", title());
        assertEquals(1, vault.adapter.getItemCount());
        vault.findViewById(R.id.imgAdd).performClick();
        assertEquals("Docs", shadowOf(vault).getNextStartedActivity().getStringExtra("INTENT_FOLDER_NAME"));
        row("inner.pdf").performClick();
        Intent view = shadowOf(vault).getNextStartedActivity();
        // A PDF goes to other apps as a view intent with the PDF type on a content URI, which
        // FileProvider serves.
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("content", view.getData().getScheme());

        // Back inside a folder returns to the root list; back at the root finishes the activity.
        vault.findViewById(R.id.imgBack).performClick();
        assertEquals("Vault", title());
        assertEquals(3, vault.adapter.getItemCount());
        vault.findViewById(R.id.imgBack).performClick();
        assertTrue(vault.isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void showsSeveralNamedRowsToAScreen() throws Exception {
        // Adds four entries, for seven at the root: Docs, Music, photo.jpg, note.txt and the three
        // new files.
        assertTrue(new File(root, "Music").mkdirs());
        for (String name : new String[] {"song.mp3", "clip.mp4", "paper.pdf"}) {
            assertTrue(new File(root, name).createNewFile());
        }
        open();
        Ui.layout(vault);
        RecyclerView recycler = vault.findViewById(R.id.recyclerVault);
        // The qualifiers give 360 by 640 dp at xhdpi, that is 720 by 1280 pixels. A row counts as
        // whole when its bottom lies within the list and its name view has both height and text.
        int whole = 0;
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View row = recycler.getChildAt(i);
            TextView name = row.findViewById(R.id.txtName);
            if (row.getBottom() <= recycler.getHeight() && name.getHeight() > 0 && name.getText().length() > 0) {
                whole++;
            }
        }
        // With at least four whole rows required, each row can take at most about a quarter of the
        // list's height; the message reports how many fit.
        assertTrue(whole + " whole rows", whole >= 4);
    }

    @Test
    public void aLayoutPassThatFailsOnAListOutOfStepEnds() {
        open();
        RecyclerView recycler = vault.findViewById(R.id.recyclerVault);
        // An array cell lets the anonymous adapter change the count, since a captured local can't
        // be assigned; it counts binds across all layout passes.
        int[] binds = {0};
        // Counts a row that it can't give, as a list changed without a notify does.
        recycler.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public int getItemCount() {
                // Reports one item but fails every bind with IndexOutOfBoundsException, as a list
                // that shrank without a notify would.
                return 1;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new View(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // More than ten binds means the failing pass keeps being retried, and the
                // AssertionError ends it.
                if (++binds[0] > 10) {
                    throw new AssertionError("the failing layout pass is retried without end");
                }
                throw new IndexOutOfBoundsException("Index: " + position + ", Size: 0");
            }
        });
        // Passes only if layout returns normally, without the exception reaching the test, and
        // leaves no row attached.
        Ui.layout(vault);
        assertEquals(0, recycler.getChildCount());
    }

    @Test
    public void makesRenamesMovesUnhidesAndDeletes() {
        File original = new File(Environment.getExternalStorageDirectory(), "DCIM/photo.jpg");
        // Records photo.jpg as hidden from DCIM: the vault path is the key, and the value is where
        // unhide must put the file back.
        prefs.edit().putString(new File(root, "photo.jpg").getAbsolutePath(), original.getAbsolutePath()).apply();
        open();

        vault.findViewById(R.id.imgNewFolder).performClick();
        answer("Trips");
        assertTrue(new File(root, "Trips").isDirectory());
        // Four items: Docs, Trips and the two root files.
        assertEquals(4, vault.adapter.getItemCount());

        options("photo.jpg").findViewById(R.id.btnRename).performClick();
        // The rename dialog offers the name without its extension; answering beach keeps .jpg,
        // which gives beach.jpg.
        assertEquals("photo", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etxName)).getText().toString());
        answer("beach");
        File renamed = new File(root, "beach.jpg");
        assertTrue(renamed.exists());
        // The hidden-file record follows the rename: the new path maps to the same original.
        assertEquals(original.getAbsolutePath(), prefs.getString(renamed.getAbsolutePath(), null));

        options("beach.jpg").findViewById(R.id.btnMove).performClick();
        // A slash path moves the file into Trips/2020, which must be created because only Trips
        // exists; the old key is removed and the new path takes over the record.
        answer("Trips/2020");
        File moved = new File(root, "Trips/2020/beach.jpg");
        assertTrue(moved.exists());
        assertFalse(prefs.contains(renamed.getAbsolutePath()));
        assertEquals(original.getAbsolutePath(), prefs.getString(moved.getAbsolutePath(), null));

        // a folder offers neither unhide nor share; deleting it takes its content
        Dialog folderOptions = options("Docs");
        // Delete must remove Docs together with inner.pdf and show the resource message as a
        // toast.
        assertEquals(View.GONE, folderOptions.findViewById(R.id.btnUnhide).getVisibility());
        assertEquals(View.GONE, folderOptions.findViewById(R.id.btnShare).getVisibility());
        folderOptions.findViewById(R.id.btnDelete).performClick();
        assertFalse(new File(root, "Docs").exists());
        assertEquals(app.getString(R.string.file_deleted), ShadowToast.getTextOfLatestToast());

        row("Trips").performClick();
        row("2020").performClick();
        // Unhide inside Trips/2020 must move the file back to its original path, drop its record,
        // pass that path to the media scanner and leave the folder's list empty.
        options("beach.jpg").findViewById(R.id.btnUnhide).performClick();
        assertTrue(original.exists());
        assertFalse(moved.exists());
        assertFalse(prefs.contains(moved.getAbsolutePath()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(original.getAbsolutePath()));
        assertEquals(0, vault.adapter.getItemCount());
    }

    @Test
    public void screenOffClosesTheVaultThroughItsService() {
        // With the face-down action on, opening starts the home-press service and then the
        // accelerometer service, in that order, as the two dequeues show.
        prefs.edit().putBoolean("SHARED_PREF_ENABLE_FACEDOWN_ACTION", true).apply();
        ActivityController<VaultActivity> controller = Robolectric.buildActivity(VaultActivity.class).setup();
        assertEquals(HomePressListenService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(AccelerometerSensorService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        // The screen-off broadcast is sent only after the service exists, and the vault must be
        // finishing once the looper has delivered it.
        Robolectric.buildService(HomePressListenService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());

        // Destroying the activity must stop the home-press service.
        controller.destroy();
        assertEquals(HomePressListenService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
