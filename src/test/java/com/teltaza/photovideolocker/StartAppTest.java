/*
 * Drives the launcher activity on Robolectric's paused main looper and moves virtual time forward
 * in two jumps. One second in, the loading view must be visible, and the decor view is drawn into
 * a PNG by the screenshot helper. After the loading time read from a string resource, the tutorial
 * must have been started and the loading view hidden. The qualifiers set the screen size and
 * density, and native graphics mode makes the drawn bitmap hold real pixels.
 */
package com.teltaza.photovideolocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: launches the activity that the manifest names as launcher, as the phone would, lets
 * its first seconds run and saves what the screen shows as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    @Test
    public void launcherShowsTheClockThenOpensTheTutorialOnFirstRun() throws Exception {
        // The activity is found through the package manager's launch intent rather than by name,
        // so the test follows whatever the manifest marks as launcher; passing the same intent to
        // buildActivity keeps its action and categories.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull(launch);
        // asSubclass throws ClassCastException when the named class is not an Activity, which
        // fails the test before anything is built.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        // idleFor advances the virtual clock by one second and runs every task due in that span;
        // since the loading view must still be visible here, whatever hides it has to be due later
        // than that.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewLoading).getVisibility());
        screenshot(activity, new File("target/start.png"));

        // Waits the configured loading time plus one second of margin; with 3000 the clock moves
        // 4000 ms more, 5000 ms after start in total. parseInt throws if the resource is not a
        // plain integer.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(
                Integer.parseInt(activity.getString(R.string.loading_time_ms)) + 1000));
        // Returns the oldest started intent not yet taken, or null, in which case getComponent
        // throws instead of an assertion failing.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(View.GONE, activity.findViewById(R.id.viewLoading).getVisibility());
    }

    private static void screenshot(Activity activity, File file) throws Exception {
        // Lays the decor out at display size first, so it has a nonzero width and height;
        // createBitmap throws on zero dimensions.
        Ui.layout(activity);
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Creates target/ relative to the working directory; the result is ignored because the
        // folder may already exist.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect; compress returns false when
            // writing fails, and the assertion turns that into a test failure.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
    }
}
