/*
 * Tests the gallery screen that moves pictures from the phone's media store into the vault folder
 * Trips. MediaStand is registered under the media authority and keeps its rows in a list that the
 * tests fill and inspect, while AppConfig.storageDir points at a temporary vault. Each test opens
 * the photo gallery, taps the first media folder to reach its grid, selects pictures and locks
 * them, then waits for the folder list to come back. A locked picture must be in the vault, gone
 * from its old path and from the media store, and its old path must be saved in preferences under
 * its vault path.
 */
package com.teltaza.photovideolocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.teltaza.photovideolocker.helper.AppConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GalleryActivityTest {
    @Rule
    public TemporaryFolder vault = new TemporaryFolder();
    @Rule
    public TemporaryFolder phone = new TemporaryFolder();

    private MediaStand media;

    /**
     * The phone's media store, as the gallery uses it: rows of (path, bucket), and a delete by
     * _data=? removes the file's row. (Robolectric's FakeMediaProvider deletes only by item id.)
     */
    public static class MediaStand extends ContentProvider {
        /**
         * A copy-on-write list, so iterating it while rows are added or removed never throws.
         */
        final List<String[]> rows = new CopyOnWriteArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Uri, projection, selection and order are all ignored: every query returns all rows,
            // in the order added, with just the path and bucket columns.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA,
                    MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME});
            for (String[] row : rows) cursor.addRow(row);
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Compares the first selection argument with each row's path, as a delete by _data=?
            // does, and returns the number of rows removed.
            int before = rows.size();
            rows.removeIf(row -> row[0].equals(args[0]));
            return before - rows.size();
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        AppConfig.storageDir = vault.getRoot().getAbsolutePath() + "/";
        media = Robolectric.setupContentProvider(MediaStand.class, "media");
    }

    /** A real picture file in the media store's Camera bucket. */
    private String addPicture(String name) throws IOException {
        return addPicture(name, "Camera");
    }

    private String addPicture(String name, String bucket) throws IOException {
        // newFolder gives each picture its own directory, so two pictures can share a file name,
        // which the last test needs.
        File file = new File(phone.newFolder(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The file holds its own name as bytes, which gives a real, non-empty file to move.
            out.write(name.getBytes());
        }
        media.rows.add(new String[]{file.getAbsolutePath(), bucket});
        return file.getAbsolutePath();
    }

    private boolean inMediaStore(String path) {
        for (String[] row : media.rows) if (row[0].equals(path)) return true;
        return false;
    }

    private File inVault(String path) {
        // Where a picture is expected in the vault: Trips under storageDir with the same file
        // name, so /…/a.jpg maps to storageDir + "Trips/a.jpg".
        return new File(AppConfig.storageDir + "Trips/" + new File(path).getName());
    }

    private void assertLocked(GalleryActivity activity, String path) {
        // The preference key is the vault path and the value is the original path.
        assertEquals(path, activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE)
                .getString(inVault(path).getAbsolutePath(), null));
        assertTrue(inVault(path).exists());
        assertFalse(new File(path).exists());
        assertFalse(inMediaStore(path));
    }

    private View row(GalleryActivity activity, int position) {
        RecyclerView recycler = activity.findViewById(R.id.recyclerGallery);
        // Laying out the activity binds the recycler's view holders; without layout,
        // findViewHolderForAdapterPosition finds no holder.
        Ui.layout(activity);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the photo gallery for vault folder Trips and then the first media folder's grid. */
    private GalleryActivity openFirstFolder() {
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class, new Intent()
                .putExtra("GALLERY_TYPE", 0).putExtra("INTENT_FOLDER_NAME", "Trips")).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recyclerGallery);
        // Waits until the folder list has an adapter and is drawn at full alpha.
        Ui.waitUntil(() -> recycler.getAdapter() != null && recycler.getAlpha() == 1);
        assertEquals(activity.getString(R.string.photos), activity.titleView.getText().toString());
        openFirstFolder(activity);
        assertEquals("Camera", activity.titleView.getText().toString());
        return activity;
    }

    private void openFirstFolder(GalleryActivity activity) {
        // Clicking a folder row opens its picture grid; the wait ends once folders are no longer
        // shown and the grid is at full alpha.
        Ui.click(row(activity, 0).findViewById(R.id.constraintHolder));
        RecyclerView recycler = activity.findViewById(R.id.recyclerGallery);
        Ui.waitUntil(() -> !activity.showingFolders && recycler.getAlpha() == 1);
    }

    private void selectAllAndLock(GalleryActivity activity) {
        Ui.click(activity.findViewById(R.id.imgSelectAll));
        Ui.click(activity.findViewById(R.id.imgLock));
        RecyclerView recycler = activity.findViewById(R.id.recyclerGallery);
        // Locking finishes by showing the folder list again.
        Ui.waitUntil(() -> activity.showingFolders && recycler.getAlpha() == 1);
    }

    @Test
    public void lockCopiesTheTappedPictureIntoTheVaultAndTakesItFromTheMediaStore() throws Exception {
        String a = addPicture("a.jpg");
        String b = addPicture("b.jpg");
        GalleryActivity activity = openFirstFolder();
        RecyclerView recycler = activity.findViewById(R.id.recyclerGallery);
        assertEquals(2, recycler.getAdapter().getItemCount());
        // Position 0 depends on the gallery's order, so the test reads which path was selected
        // rather than assuming a.jpg.
        Ui.click(row(activity, 0).findViewById(R.id.imgIcon));
        assertEquals(1, activity.adapter.getSelectedPaths().size());
        String tapped = activity.adapter.getSelectedPaths().get(0);
        Ui.click(activity.findViewById(R.id.imgLock));
        Ui.waitUntil(() -> activity.showingFolders && recycler.getAlpha() == 1);
        assertLocked(activity, tapped);
        String other = tapped.equals(a) ? b : a;
        assertTrue(inMediaStore(other));
        assertFalse(inVault(other).exists());
        // Camera still has one picture left, so it remains the single row in the folder list.
        assertEquals(1, recycler.getAdapter().getItemCount());
    }

    @Test
    public void lockWithNothingSelectedToastsAndSelectAllLocksEverything() throws Exception {
        String a = addPicture("a.jpg");
        String b = addPicture("b.jpg");
        String c = addPicture("c.jpg", "Screenshots");
        GalleryActivity activity = openFirstFolder();
        // Locking with nothing selected shows only a toast.
        Ui.click(activity.findViewById(R.id.imgLock));
        assertEquals(activity.getString(R.string.You_need_to_select_at_least_one_image),
                ShadowToast.getTextOfLatestToast());
        selectAllAndLock(activity);
        assertLocked(activity, a);
        assertLocked(activity, b);
        // Select all covered only the open Camera folder, so the Screenshots picture stays in the
        // media store.
        assertTrue(inMediaStore(c));
        // The next folder's select all starts afresh.
        openFirstFolder(activity);
        // Camera is now empty, so the folder opened above is Screenshots, and select all there
        // starts from nothing and picks only c.jpg.
        selectAllAndLock(activity);
        assertLocked(activity, c);
        RecyclerView recycler = activity.findViewById(R.id.recyclerGallery);
        // With every picture locked, no folder is left to list.
        assertEquals(0, recycler.getAdapter().getItemCount());
    }

    @Test
    public void aTapBeforeTheRefreshedGridIsLaidOutIsIgnoredAndSameNamesAreBothKept() throws Exception {
        addPicture("a.jpg");
        addPicture("a.jpg");
        GalleryActivity activity = openFirstFolder();
        // The icon is taken from the grid before select all refreshes it.
        View icon = row(activity, 0).findViewById(R.id.imgIcon);
        activity.findViewById(R.id.imgSelectAll).performClick();
        // This click comes without a layout pass after select all; both pictures stay selected, so
        // the tap removed neither.
        icon.performClick();
        assertEquals(2, activity.adapter.getSelectedPaths().size());
        Ui.click(activity.findViewById(R.id.imgLock));
        Ui.waitUntil(() -> activity.showingFolders);
        String[] locked = new File(AppConfig.storageDir, "Trips").list();
        Arrays.sort(locked);
        // Both pictures named a.jpg are kept in Trips; one is stored under a 1_ prefix instead of
        // overwriting the other.
        assertEquals("[1_a.jpg, a.jpg]", Arrays.toString(locked));
    }
}
