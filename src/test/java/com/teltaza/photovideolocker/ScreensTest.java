/*
 * Robolectric tests for several small screens, each built on its own: the clock screen's privacy
 * link, the photo preview, uninstall protection through the device admin, and the paged tutorial.
 * Each test builds an activity and drives it by clicks, pager moves or lifecycle calls. It then
 * checks the intent the activity started or what its views show. The TemporaryFolder rule gives
 * the preview test a real JPEG file to load.
 */
package com.teltaza.photovideolocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltaza.photovideolocker.receivers.AdminReceiver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScreensTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void clockLinkOpensThePrivacyPolicy() {
        // Stores the tutorial flag as false before the activity is built. commit writes
        // synchronously, so MiniAppActivity starts from that stored state.
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putBoolean("SHARED_PREF_FIRST_TIME_TUTORIAL", false).commit();
        Activity clock = Robolectric.buildActivity(MiniAppActivity.class).setup().get();

        clock.findViewById(R.id.txtPrivacyPolicy).performClick();
        Intent started = shadowOf(clock).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), started.getComponent().getClassName());

        // The started intent is passed unchanged, so the policy screen gets the same extras it
        // would get on a device.
        Activity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, started).setup().get();
        assertEquals(policy.getString(R.string.privacy_policy_text),
                ((TextView) policy.findViewById(R.id.txtPrivacyPolicyText)).getText().toString());
    }

    @Test
    public void previewShowsTheGivenPhotoAndName() throws Exception {
        File photo = temp.newFile("intruder.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 40 by 30 JPEG, so decoding the file produces a drawable.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoPreviewActivity.class)
                .putExtra("INTENT_FILE_PATH", photo.getPath())
                .putExtra("INTENT_FILE_NAME", "intruder.jpg");
        Activity preview = Robolectric.buildActivity(PhotoPreviewActivity.class, intent).setup().get();

        ImageView image = preview.findViewById(R.id.imgPreview);
        // The drawable does not appear at once. The loop sleeps 50 ms and drains the main looper
        // up to 100 times, about 5 seconds, stopping as soon as a drawable is set.
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(image.getDrawable());
        assertEquals("intruder.jpg", ((TextView) preview.findViewById(R.id.txtTittle)).getText().toString());

        preview.findViewById(R.id.imgBack).performClick();
        assertTrue(preview.isFinishing());
    }

    @Test
    public void uninstallProtectionAddsAndRemovesTheDeviceAdmin() {
        ActivityController<UninstallProtectionActivity> controller =
                Robolectric.buildActivity(UninstallProtectionActivity.class).setup();
        Activity screen = controller.get();
        ComponentName admin = new ComponentName(screen, AdminReceiver.class);
        DevicePolicyManager dpm = (DevicePolicyManager) screen.getSystemService(Context.DEVICE_POLICY_SERVICE);
        TextView status = screen.findViewById(R.id.txtUninstallProtectionStatus);
        View button = screen.findViewById(R.id.btnUninstallProtectionToggle);
        // A fresh shadow DevicePolicyManager has no active admin, so the screen starts in the off
        // state.
        assertEquals(screen.getString(R.string.uninstall_protection_off), status.getText().toString());

        button.performClick();
        Intent asked = shadowOf(screen).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, asked.getAction());
        // The request names AdminReceiver as the admin component to activate.
        assertEquals(admin, asked.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));

        // The user accepts: the screen shows it on return and the button now removes the admin.
        shadowOf(dpm).setActiveAdmin(admin);
        // Pause and resume make the screen read the admin state again, as on returning from the
        // system prompt.
        controller.pause().resume();
        assertEquals(screen.getString(R.string.uninstall_protection_on), status.getText().toString());
        button.performClick();
        // A press while the admin is active removes it instead of asking again, and the status
        // returns to off.
        assertFalse(dpm.isAdminActive(admin));
        assertEquals(screen.getString(R.string.uninstall_protection_off), status.getText().toString());
    }

    @Test
    public void guidePagesAndTabsMoveTextAndPins() {
        TutorialInfoActivity guide = Robolectric.buildActivity(TutorialInfoActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.viewPagerTutorial);
        TextView description = guide.findViewById(R.id.txtTutorialDescription);
        ImageView pin2 = guide.findViewById(R.id.imgPin2);
        // The guide starts with the first set of 2 pages.
        assertEquals(2, pager.getAdapter().getCount());

        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Page 1 of the first set shows tutorial_0_1 and fills the second pin.
        assertEquals(guide.getString(R.string.tutorial_0_1), description.getText().toString());
        assertEquals(R.drawable.pin_full, shadowOf(pin2.getDrawable()).getCreatedFromResId());

        // btnright switches to the second set of 4 pages. The view shows that set's first page,
        // tutorial_1_0, with the second pin empty again.
        guide.findViewById(R.id.btnright).performClick();
        assertEquals(View.VISIBLE, guide.findViewById(R.id.btnType2).getVisibility());
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(guide.getString(R.string.tutorial_1_0), description.getText().toString());
        assertEquals(R.drawable.pin_empty, shadowOf(pin2.getDrawable()).getCreatedFromResId());

        // btnbacktut returns to the first set of 2 pages, showing its first page and swapping
        // btnType2 back to btnType1.
        guide.findViewById(R.id.btnbacktut).performClick();
        assertEquals(View.VISIBLE, guide.findViewById(R.id.btnType1).getVisibility());
        assertEquals(View.GONE, guide.findViewById(R.id.btnType2).getVisibility());
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(guide.getString(R.string.tutorial_0_0), description.getText().toString());
    }
}
