/*
 * Checks two services that close the vault screens by sending LOCAL_BROADCAST_MANAGER_INTENT. The
 * accelerometer service reacts to the phone lying face down, and the home-press service reacts to
 * system broadcasts. setUp adds an accelerometer to the sensor manager shadow and registers a
 * receiver that counts close broadcasts. Each test feeds sensor events or sends broadcasts and
 * idles the main looper before asserting, so that the events and broadcasts are delivered. One
 * test also toggles the facedown switch in settings and checks that resuming the vault starts or
 * stops the accelerometer service to match.
 */
package com.teltaza.photovideolocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.teltaza.photovideolocker.services.AccelerometerSensorService;
import com.teltaza.photovideolocker.services.HomePressListenService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class FacedownAndHomeServicesTest {
    private Application app;
    private SharedPreferences prefs;
    private SensorManager sensors;
    private Sensor accelerometer;
    /**
     * Incremented by the receiver registered in setUp; a new test object is built for each test,
     * so the count starts at zero each time.
     */
    private int closeBroadcasts;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Gives the service an accelerometer to listen to, because the shadow sensor manager
        // starts out with none.
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                closeBroadcasts++;
            }
        }, new IntentFilter("LOCAL_BROADCAST_MANAGER_INTENT"));
    }

    private ServiceController<AccelerometerSensorService> startFacedown() {
        // The service is created and then sent one start command, with flags 0 and start id 1.
        return Robolectric.buildService(AccelerometerSensorService.class).create().startCommand(0, 1);
    }

    /**
     * Values are x, y and z in m/s²; z near -9.8 with x and y near zero means gravity points out
     * through the back of the screen, that is, face down.
     */
    private void tilt(float x, float y, float z) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{x, y, z}).build());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void faceDownClosesTheVaultScreensAndStops() {
        AccelerometerSensorService service = startFacedown().get();
        // Standing upright (y 9.8) and a tilt with x 3 and z -9 are not taken as face down.
        tilt(0.5f, 9.8f, 1f);
        tilt(3f, 0f, -9f);
        assertEquals(0, closeBroadcasts);
        assertFalse(shadowOf(service).isStoppedBySelf());
        // x and y at ±0.5 with z at -9.8 counts as face down.
        tilt(0.5f, -0.5f, -9.8f);
        assertEquals(1, closeBroadcasts);
        // After sending one close broadcast the service stops itself and, by default, opens no
        // app.
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void faceDownOpensThePickedAppAndForgetsOneThatCannotStart() throws Exception {
        // A launchable app is installed and picked, and the close-app switch is turned off, so
        // face down should open that app.
        LockAppsActivityTest.install("com.example.camera", "Camera", true);
        prefs.edit().putBoolean("SHARED_FACEDOWN_ACTION_CLOSE_APP", false)
                .putString("SHARED_PREF_SELECTED_APP_TO_OPEN", "com.example.camera").apply();
        ServiceController<AccelerometerSensorService> first = startFacedown();
        tilt(0f, 0f, -9.8f);
        // The picked app is launched; the final count of 2 shows that each face down event still
        // sends the close broadcast.
        assertEquals("com.example.camera",
                shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        // The first service is destroyed so that only the second one reacts to the next reading.
        first.destroy();

        // An app that is not installed cannot start; the service then stores an empty choice and
        // turns close-app back on.
        prefs.edit().putString("SHARED_PREF_SELECTED_APP_TO_OPEN", "com.example.gone").apply();
        startFacedown();
        tilt(0f, 0f, -9.8f);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("", prefs.getString("SHARED_PREF_SELECTED_APP_TO_OPEN", null));
        assertTrue(prefs.getBoolean("SHARED_FACEDOWN_ACTION_CLOSE_APP", false));
        assertEquals(2, closeBroadcasts);
    }

    @Test
    public void openVaultFollowsTheFacedownLockSwitchedInSettings() throws Exception {
        Ui.externalVault();
        ActivityController<VaultActivity> vault = Robolectric.buildActivity(VaultActivity.class).setup();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Services started while building the screens are dropped, so the checks below see only
        // those that follow a resume.
        shadowOf(app).clearStartedServices();

        // The switch is toggled while the vault is paused, and resume acts on the new value; this
        // first toggle turns the facedown lock on, so a service is started.
        vault.pause();
        Ui.click(settings.findViewById(R.id.btnFacedownLock));
        vault.resume();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AccelerometerSensorService.class.getName(), started.getComponent().getClassName());
        // Robolectric records a started service without running it, so the service is built from
        // the started intent.
        ServiceController<AccelerometerSensorService> facedown =
                Robolectric.buildService(AccelerometerSensorService.class, started).create().startCommand(0, 1);

        // The second toggle turns the lock off, so resume stops the service and starts none.
        vault.pause();
        Ui.click(settings.findViewById(R.id.btnFacedownLock));
        vault.resume();
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(AccelerometerSensorService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        facedown.destroy();
        // With that service destroyed, a face-down reading sends no close broadcast.
        tilt(0f, 0f, -9.8f);
        assertEquals(0, closeBroadcasts);

        // Turned on a third time, the newly started service closes both the vault and the settings
        // screens when the phone lies face down.
        vault.pause();
        Ui.click(settings.findViewById(R.id.btnFacedownLock));
        vault.resume();
        Robolectric.buildService(AccelerometerSensorService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
        tilt(0f, 0f, -9.8f);
        assertEquals(1, closeBroadcasts);
        assertTrue(vault.get().isFinishing());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void homeAndScreenOffCloseTheVaultScreensButRecentAppsDoesNot() {
        // The service is only created, never started, and that is enough for it to react to the
        // broadcasts below.
        ServiceController<HomePressListenService> first =
                Robolectric.buildService(HomePressListenService.class).create();
        // The reason extra decides: recentapps is ignored, while homekey closes the screens and
        // makes the service stop itself.
        send(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        assertEquals(0, closeBroadcasts);
        assertFalse(shadowOf(first.get()).isStoppedBySelf());
        send(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        assertEquals(1, closeBroadcasts);
        assertTrue(shadowOf(first.get()).isStoppedBySelf());
        first.destroy();

        // A new service is created because the first one stopped itself; screen off also closes
        // the screens and stops it.
        HomePressListenService second = Robolectric.buildService(HomePressListenService.class).create().get();
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        assertEquals(2, closeBroadcasts);
        assertTrue(shadowOf(second).isStoppedBySelf());
    }
}
