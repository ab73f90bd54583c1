/*
 * Exercises the clock screen, where the hour and minute hands are set between two touches on the
 * centre and the time is compared with the password (hour 03, minute 15) that setUp stores in
 * shared preferences. A matching time starts the vault. A wrong time shows a toast and, when a
 * front camera exists and the selfie setting allows it, takes a picture through the JpegCamera
 * shadow into a temporary storage dir. Other tests check that closing the screen leaves no posted
 * work, redraws or clock thread running, that loading hands off to the tutorial only once, and
 * that the security-question answer leads to setting a new password.
 */
package com.teltaza.photovideolocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.teltaza.photovideolocker.helper.AppConfig;
import com.teltaza.photovideolocker.listener.TouchRotationListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** The clock screen: unlock, the intruder photo on a wrong time, and the forgotten password. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ClockScreenTest.JpegCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClockScreenTest {

    /**
     * A camera that, like a phone's, takes pictures only while previewing and gives real JPEGs of
     * the picture size set in its parameters.
     */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * Counts successful takePicture calls; it is static, so setUp sets it back to zero for
         * each test.
         */
        static int pictures;
        /**
         * The real Camera object, passed back to the JPEG callback as the platform does.
         */
        @RealObject Camera camera;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                   Camera.PictureCallback jpeg) {
            // Taking a picture without a running preview fails here as on a phone, so a test gets
            // a photo only if the activity started the preview first.
            if (!isPreviewing()) {
                throw new RuntimeException("takePicture failed");
            }
            pictures++;
            // The JPEG takes the picture size that the activity chose in the parameters, so
            // decoding the saved file shows which size was picked.
            Camera.Size size = getParameters().getPictureSize();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // A blank ARGB bitmap compressed at quality 90 is enough to give a JPEG that
            // BitmapFactory can decode.
            Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), camera);
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File storageDir;
    /**
     * Read when the test object is built, before setUp replaces it, so tearDown can put the shared
     * value back.
     */
    private final String sharedStorageDir = AppConfig.storageDir;

    @Before
    public void setUp() {
        storageDir = new File(tmp.getRoot(), "vault");
        // The trailing slash matters because the app builds paths by appending to this string.
        AppConfig.storageDir = storageDir.getAbsolutePath() + "/";
        JpegCamera.pictures = 0;
        // With the camera permission and a back camera in place, the camera code can run; tests
        // that need a selfie add a front camera as well.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        // With the tutorial flag off, loading leads to the clock rather than the tutorial; hour
        // "03" and minute "15" form the password that the tests dial.
        prefs().edit().putBoolean("SHARED_PREF_FIRST_TIME_TUTORIAL", false)
                .putString("SHARED_PREF_PASSWORD_HOUR", "03").putString("SHARED_PREF_PASSWORD_MIN", "15").commit();
    }

    @After
    public void tearDown() {
        AppConfig.storageDir = sharedStorageDir; // other tests share this static
    }

    @Test
    public void passwordTimeOpensTheVault() {
        // The time is set between two centre touches, and the second touch checks it against the
        // stored password.
        MiniAppActivity clock = startClock();
        touchCentre(clock);
        setTime(clock, 90, 90); // 03 and 15
        touchCentre(clock);
        assertEquals(VaultActivity.class.getName(),
                shadowOf(clock).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unlockedClockClosedByTheSystemDropsTheLateAdsDialogDismissAndAdLoad() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the ads task posts its work at once
        ActivityController<MiniAppActivity> controller = Robolectric.buildActivity(MiniAppActivity.class).setup();
        MiniAppActivity clock = controller.get();
        touchCentre(clock);
        setTime(clock, 90, 90);
        touchCentre(clock);
        // A correct time finishes the clock at once, before the system closes it.
        assertTrue(clock.isFinishing());
        Ui.closeAsThePhoneDoes(controller);
        assertFalse(clock.handler.hasMessages(0)); // no posted dismiss and ad load is left
        // The clock is advanced four seconds past closing, so anything still scheduled in that
        // window would run inside this test.
        long late = SystemClock.uptimeMillis() + 4000;
        Ui.waitUntil(() -> SystemClock.uptimeMillis() >= late);
    }

    @Test
    public void clockClosedWithoutATouchStopsItsSecondHandAndLoadingDots() throws Exception {
        ActivityController<MiniAppActivity> controller = Robolectric.buildActivity(MiniAppActivity.class).setup();
        MiniAppActivity clock = controller.get();
        DotsProgressBar dots = clock.findViewById(R.id.dotsLoading);
        Ui.closeAsThePhoneDoes(controller);
        // The invalidation flag is cleared after closing, so only redraws requested during the
        // following second are counted.
        shadowOf(dots).clearWasInvalidated();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(shadowOf(dots).wasInvalidated());
        // Once the screen is closed, the clock's background thread must end on its own within
        // three seconds.
        clock.clockThread.join(3000);
        assertFalse(clock.clockThread.isAlive());
    }

    @Test
    public void loadingPausedAndResumedWithinATickEndsOnce() {
        // With the tutorial flag on, the end of loading shows up as a started TutorialActivity.
        prefs().edit().putBoolean("SHARED_PREF_FIRST_TIME_TUTORIAL", true).commit();
        ActivityController<MiniAppActivity> controller = Robolectric.buildActivity(MiniAppActivity.class).setup();
        // Pausing and resuming within one loading period must not lead to a second hand-off when
        // loading ends.
        controller.pause().resume();
        // Waits the configured loading time in milliseconds plus one second of slack.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(
                Integer.parseInt(controller.get().getString(R.string.loading_time_ms)) + 1000));
        assertEquals(TutorialActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        // Only one TutorialActivity intent was started.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void wrongTimePhotographsTheIntruderIntoANewStorageDir() throws Exception {
        // The intruder photo needs a front camera, which is added under id 1.
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        MiniAppActivity clock = startClock();
        // The storage dir is created only when the photo is saved, so its appearance shows that
        // the save finished.
        assertFalse(storageDir.exists());
        wrongTime(clock);
        // The save finishes asynchronously, so the loop polls up to 100 times at 50 ms each, about
        // five seconds, and idles the main looper each time so that posted work runs.
        for (int i = 0; i < 100 && !storageDir.exists(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        File[] files = storageDir.listFiles();
        assertEquals(1, files.length);
        // The name must start with four zeros joined by underscores followed by intruder_ and end
        // in .jpeg; the actual name is the failure message.
        assertTrue(files[0].getName(), files[0].getName().matches("0_0_0_0intruder_.*\\.jpeg"));
        byte[] jpeg = Files.readAllBytes(files[0].toPath());
        Bitmap photo = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // The middle of the camera's sizes 800x600, 640x480, 320x240, turned by 270 degrees.
        assertEquals(480, photo.getWidth());
        assertEquals(640, photo.getHeight());
        // This path sets the new-intruder-pictures flag in preferences and also shows the
        // wrong-password toast.
        assertTrue(prefs().getBoolean("SHARED_PREF_HAS_NEW_INTRUDER_PICTURES", false));
        assertEquals("Wrong password!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noPhotoWhenIntruderSelfieIsOffOrThereIsNoFrontCamera() {
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        prefs().edit().putBoolean("SHARED_PREF_ENABLE_INTRUDER_SELFIE", false).commit();
        // With the selfie setting off, no picture is taken even though a front camera exists.
        wrongTime(startClock());
        assertEquals(0, JpegCamera.pictures);
        assertEquals("Wrong password!", ShadowToast.getTextOfLatestToast());

        // All cameras are removed and only the back one comes back, so the setting is on but no
        // front camera is found.
        ShadowCamera.clearCameraInfo();
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        prefs().edit().putBoolean("SHARED_PREF_ENABLE_INTRUDER_SELFIE", true).commit();
        wrongTime(startClock()); // the camera error is reported to the app, which goes on
        assertEquals(0, JpegCamera.pictures);
        // Nothing was written, so the storage dir was never created.
        assertFalse(storageDir.exists());
        assertEquals("Wrong password!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgottenPasswordAsksTheSecurityQuestion() {
        // The typed answer is compared with this stored answer.
        prefs().edit().putString("SHARED_PREF_SECURITY_QUESTION_ANSWER", "Rex").commit();
        MiniAppActivity clock = startClock();
        clock.findViewById(R.id.imgInfo).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText answer = dialog.findViewById(R.id.etxSecurityQuestionAnswer);

        answer.setText("Max");
        dialog.findViewById(R.id.btnUpdate).performClick();
        assertEquals(clock.getString(R.string.answer_wrong), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(clock).getNextStartedActivity());

        // The same dialog is used again; the right answer opens the screen for setting a new clock
        // password.
        answer.setText("Rex");
        dialog.findViewById(R.id.btnUpdate).performClick();
        assertEquals(SetClockPasswordActivity.class.getName(),
                shadowOf(clock).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Runs the same two-touch sequence as a correct unlock, with only the hour one off from the
     * password.
     */
    private void wrongTime(MiniAppActivity clock) {
        touchCentre(clock);
        setTime(clock, 60, 90); // 02 and 15
        touchCentre(clock);
    }

    /** Sets the dials as dragging the hands does: hour hand (mode 0), minute hand (mode 1). */
    static void setTime(TouchRotationListener clock, int hourAngle, int minuteAngle) {
        // Angles are in degrees, 30 per hour and 6 per minute: 90 gives hour 03 and minute 15, and
        // 60 gives hour 02.
        clock.onTouchRotation(0, hourAngle);
        clock.onTouchRotation(1, minuteAngle);
    }

    /** Presses the clock's centre button through its touch mask. */
    static void touchCentre(Activity activity) {
        // The press lands at the middle of the mask view, whose size comes from layout at the
        // screen size fixed in @Config.
        View mask = activity.findViewById(R.id.imageMask);
        mask.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                mask.getWidth() / 2f, mask.getHeight() / 2f, 0));
        // Idling runs whatever the touch posted before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MiniAppActivity startClock() {
        MiniAppActivity clock = Robolectric.buildActivity(MiniAppActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The window gives the hidden camera's preview view its surface.
        ViewGroup content = clock.findViewById(android.R.id.content);
        // The preview view is looked for as the last child of the content view; if that child is
        // not a SurfaceView, this step is skipped.
        View last = content.getChildAt(content.getChildCount() - 1);
        if (last instanceof SurfaceView) {
            SurfaceHolder holder = ((SurfaceView) last).getHolder();
            // Robolectric's fake holder never reports a surface by itself, so each registered
            // callback is called by hand; that lets the activity start the preview that JpegCamera
            // requires.
            for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) last).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(holder);
            }
        }
        return clock;
    }

    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        // Registers a camera facing the given way under the given id with the camera shadow.
        ShadowCamera.addCameraInfo(id, info);
    }

    private static SharedPreferences prefs() {
        Context app = RuntimeEnvironment.getApplication();
        // The preference file named after the package, in private mode, is where these tests seed
        // and read the app's settings.
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }
}
