package com.teltaza.photovideolocker;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.teltaza.photovideolocker.helper.AppConfig;

import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Test helper: lets the paused main looper and the app's real background threads run. */
final class Ui {
    private Ui() {
    }

    /**
     * Points AppConfig.storageDir at a folder under this test's external storage, which the
     * FileProvider serves, and returns it.
     */
    static File externalVault() throws Exception {
        // FileProvider keeps the roots of the first test's external storage in a static cache.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        AppConfig.storageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/vault/";
        return new File(AppConfig.storageDir);
    }

    /** Runs the main looper in 50 ms steps (about 10 s at most) until cond holds. */
    static void waitUntil(BooleanSupplier cond) {
        for (int i = 0; i < 200 && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", cond.getAsBoolean());
    }

    /** Clicks and runs what the click posted. */
    static void click(View view) {
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** As the phone destroys an activity: onDestroy, then its windows are closed. */
    static void closeAsThePhoneDoes(ActivityController<? extends Activity> controller) {
        controller.pause().stop().destroy();
        WindowManagerGlobal.getInstance().closeAll(controller.get().getActivityToken(), null, "Activity");
    }

    /** Lays the screen out at the display size, so RecyclerViews bind their rows. */
    static void layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        int h = activity.getResources().getDisplayMetrics().heightPixels;
        decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, w, h);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
