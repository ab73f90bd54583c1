/*
 * Robolectric tests for the app picker screen. Each test installs three fake packages in the
 * shadow package manager, two with a launcher activity and one without. It then builds
 * LockAppsActivity with INTENT_OPEN_LOCK_APPS false and waits for the list's adapter, since the
 * list is not ready right after setup. shownNames reads the labels of the attached rows after a
 * layout, and tick finds a row's checkbox by its label through that list. The tests cover the
 * launchable-only listing and the search filter, surviving a close while the list loads, and the
 * single-choice selection saved in shared preferences.
 */
package com.teltaza.photovideolocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LockAppsActivityTest {
    private LockAppsActivity activity;
    private RecyclerView list;

    /**
     * Registers a package under a label. When launchable is set, it also adds a ".Main" activity
     * with an ACTION_MAIN plus CATEGORY_LAUNCHER filter, which is what sets Camera and Notes apart
     * from Sync in the listing.
     */
    static void install(String pkg, String label, boolean launchable) throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        pm.installPackage(info);
        if (launchable) {
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            pm.addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(main, filter);
        }
    }

    @Before
    public void setUp() throws Exception {
        install("com.example.camera", "Camera", true);
        install("com.example.notes", "Notes", true);
        // Sync gets no launcher activity, so the expected count of 2 shows such packages are not
        // listed.
        install("com.example.sync", "Sync", false);
        activity = Robolectric.buildActivity(LockAppsActivity.class,
                new Intent().putExtra("INTENT_OPEN_LOCK_APPS", false)).setup().get();
        list = activity.findViewById(R.id.recyclerLockApps);
        // Polls until the activity has set the list's adapter, so no test reads a null one.
        Ui.waitUntil(() -> list.getAdapter() != null);
    }

    private List<String> shownNames() {
        Ui.layout(activity);
        List<String> names = new ArrayList<>();
        // Only attached children are read, meaning rows laid out on the 360 by 640 dp screen; two
        // or three apps fit there.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.txtAppName)).getText().toString());
        }
        return names;
    }

    private CheckBox tick(String name) {
        // If the label is missing, indexOf gives -1 and getChildAt(-1) gives null, so a wrong name
        // fails with a NullPointerException.
        return list.getChildAt(shownNames().indexOf(name)).findViewById(R.id.cbxSelectAppToOpen);
    }

    @Test
    public void listsLaunchableAppsButNotThisOneAndFiltersBySearch() {
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(shownNames().contains("Camera") && shownNames().contains("Notes"));
        assertEquals(View.GONE, activity.findViewById(R.id.imgSettings).getVisibility());
        EditText search = activity.findViewById(R.id.etxSearch);
        // Upper-case "CAM" still matches "Camera", so the filter ignores case. The count changes
        // only after a wait, hence the polling.
        search.setText("CAM");
        Ui.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("[Camera]", shownNames().toString());
        search.setText("");
        Ui.waitUntil(() -> list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void closedWhileTheListLoadsSurvivesTheLateDismiss() {
        List<Runnable> background = new ArrayList<>();
        // Background tasks are collected instead of run, so the list load can be held back until
        // after the activity is closed.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        ActivityController<LockAppsActivity> controller = Robolectric.buildActivity(LockAppsActivity.class).setup();
        LockAppsActivity closed = controller.get();
        Ui.closeAsThePhoneDoes(controller);
        // Runs the held load; idling the main looper then delivers its completion to the closed
        // activity. The test passes only if that does not throw and the adapter still gets both
        // apps.
        background.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, closed.appAdapter.getItemCount());
    }

    @Test
    public void onlyOneAppIsTickedAndSaved() {
        SharedPreferences prefs =
                activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        // Captured before Camera is clicked, so this view belongs to the list as it was before the
        // refresh.
        CheckBox notes = tick("Notes");
        assertTrue(tick("Camera").performClick());
        notes.performClick(); // before the refreshed list's layout: no position, ignored
        Ui.layout(activity);
        // The stored value is the package name, while the toast uses the label.
        assertEquals("com.example.camera", prefs.getString("SHARED_PREF_SELECTED_APP_TO_OPEN", null));
        assertEquals("On facedown action Camera will open.", ShadowToast.getTextOfLatestToast());
        Ui.click(tick("Notes"));
        assertEquals("com.example.notes", prefs.getString("SHARED_PREF_SELECTED_APP_TO_OPEN", null));
        assertFalse(tick("Camera").isChecked());
        assertTrue(tick("Notes").isChecked());
        // Clicking the ticked app again unticks it and stores an empty string. The key stays
        // present, because the null default is not returned.
        Ui.click(tick("Notes"));
        assertEquals("", prefs.getString("SHARED_PREF_SELECTED_APP_TO_OPEN", null));
    }
}
