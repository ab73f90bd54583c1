/*
 * Robolectric tests for the intruder selfie screen. Each test points AppConfig.storageDir at a
 * fresh temporary folder holding two files named with the "0_0_0_0intruder_" form and one plain
 * photo, then builds the activity so its grid lists what it finds there. The helpers cell and name
 * lay the activity out before asking the RecyclerView for a holder, since
 * findViewHolderForAdapterPosition returns null for positions not yet laid out. The tests cover
 * which files are listed, the tap that opens PhotoPreviewActivity, the enable checkbox stored in
 * shared preferences, and long-press selection with back and delete.
 */
package com.teltaza.photovideolocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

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

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class IntruderSelfieActivityTest {
    @Rule
    public TemporaryFolder vault = new TemporaryFolder();
    private File first;
    private File second;
    private IntruderSelfieActivity activity;
    private RecyclerView grid;

    @Before
    public void setUp() throws Exception {
        // Set before buildActivity, because the first test checks the grid's count right after
        // setup; the activity must see this test's folder, not a path left over from another test.
        AppConfig.storageDir = vault.getRoot().getAbsolutePath() + "/";
        first = vault.newFile("0_0_0_0intruder_1.jpeg");
        second = vault.newFile("0_0_0_0intruder_2.jpeg");
        // A file without the intruder name form; the expected count of 2 shows the grid leaves it
        // out.
        vault.newFile("holiday.jpeg");
        activity = Robolectric.buildActivity(IntruderSelfieActivity.class).setup().get();
        grid = activity.findViewById(R.id.recyclerIntruderSelfie);
    }

    /**
     * Lays out first, then returns the item view. Without the layout the holder can be null, and
     * calling itemView on it would throw a NullPointerException.
     */
    private View cell(int position) {
        Ui.layout(activity);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private String name(int position) {
        return ((TextView) cell(position).findViewById(R.id.txtName)).getText().toString();
    }

    @Test
    public void gridShowsOnlyIntruderPhotosAndTapOpensThePreview() {
        assertEquals(2, grid.getAdapter().getItemCount());
        // The shown name drops the "0_0_0_0" prefix. The order of the two files is not fixed, so
        // either number is accepted.
        assertTrue(name(0).matches("intruder_[12]\\.jpeg"));
        // The imgIntruderSelfie view stays GONE while the folder holds intruder photos.
        assertEquals(View.GONE, activity.findViewById(R.id.imgIntruderSelfie).getVisibility());
        Ui.click(cell(1));
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The expected path puts the prefix back on the shown name. For example, "intruder_2.jpeg"
        // becomes storageDir plus "0_0_0_0intruder_2.jpeg".
        assertEquals(new File(AppConfig.storageDir, "0_0_0_0" + name(1)).getAbsolutePath(),
                preview.getStringExtra("INTENT_FILE_PATH"));
    }

    @Test
    public void checkboxTurnsIntruderSelfiesOffAndOnAndIsRemembered() {
        CheckBox enable = activity.findViewById(R.id.cbxEnableIntruderSelfie);
        assertTrue(enable.isChecked());
        Ui.click(enable);
        // The default here is true, so a missing key fails the check; only a stored false passes.
        assertFalse(activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE)
                .getBoolean("SHARED_PREF_ENABLE_INTRUDER_SELFIE", true));
        assertEquals(activity.getString(R.string.intruder_selfie_disabled),
                ShadowToast.getTextOfLatestToast());
        assertTrue(AppConfig.showThumbnails); // the vault's thumbnail setting is another thing
        // A second, separate instance starts unchecked, so the choice comes from the stored
        // preference, not from the first activity's state.
        IntruderSelfieActivity again = Robolectric.buildActivity(IntruderSelfieActivity.class).setup().get();
        CheckBox enableAgain = again.findViewById(R.id.cbxEnableIntruderSelfie);
        assertFalse(enableAgain.isChecked());
        Ui.click(enableAgain);
        assertEquals(activity.getString(R.string.intruder_selfie_enabled),
                ShadowToast.getTextOfLatestToast());
        // The default here is false, so only a stored true passes.
        assertTrue(activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE)
                .getBoolean("SHARED_PREF_ENABLE_INTRUDER_SELFIE", false));
    }

    @Test
    public void longPressSelectsBackLeavesSelectionAndDeleteRemovesTheSelectedFile() {
        View delete = activity.findViewById(R.id.imgDelete);
        assertEquals(View.GONE, delete.getVisibility());
        View pressed = cell(0);
        assertTrue(pressed.performLongClick());
        assertEquals(View.VISIBLE, delete.getVisibility());
        // Back while a cell is selected clears the selection and hides the delete icon instead of
        // finishing.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(View.GONE, delete.getVisibility());
        pressed.performClick(); // before the refreshed grid's layout: no position, ignored
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The second cell's name is read before deleting, because the surviving file moves to
        // position 0 afterwards.
        String kept = name(1);
        assertTrue(cell(0).performLongClick());
        Ui.click(delete);
        // Deletion is not finished when the click returns, so the test polls until the adapter
        // count drops from 2 to 1.
        Ui.waitUntil(() -> grid.getAdapter().getItemCount() == 1);
        assertEquals(activity.getString(R.string.file_deleted), ShadowToast.getTextOfLatestToast());
        assertEquals(kept, name(0));
        // Exactly one of the two intruder files remains. Which one depends on the grid order, so
        // the check compares existence rather than naming a file.
        assertTrue(first.exists() != second.exists());
    }
}
