/*
 * Robolectric test, with native graphics, of setting the clock password. ClockScreenTest.setTime
 * sets the clock, with values such as 90 and 90 giving 03 and 15, and ClockScreenTest.touchCentre
 * confirms an entry. The screen's title shows whether it wants the first or the second entry. A
 * mismatch returns to the first title without saving; two equal entries store hour and minute as
 * two-digit strings and finish the screen. tearDown puts AppConfig.showLoadingOverlay back to true
 * after the test.
 */
package com.teltaza.photovideolocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.teltaza.photovideolocker.helper.AppConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Setting the clock password: two equal entries save it, a mismatch starts over. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SetClockPasswordTest {

    @After
    public void tearDown() {
        // Closing the screen clears it; other tests share this static.
        AppConfig.showLoadingOverlay = true;
    }

    @Test
    public void twoEqualEntriesSaveThePasswordAndAMismatchStartsOver() {
        SetClockPasswordActivity screen = Robolectric.buildActivity(SetClockPasswordActivity.class).setup().get();
        // Drains work posted during setup before the test touches the clock.
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = screen.findViewById(R.id.txtTittle);
        SharedPreferences prefs = screen.getSharedPreferences(screen.getPackageName(), 0);

        ClockScreenTest.setTime(screen, 90, 90); // 03 and 15
        ClockScreenTest.touchCentre(screen);
        // After one entry, the title asks for the second.
        assertEquals(screen.getString(R.string.set_clock_password_title_2), title.getText().toString());
        // The second entry differs only by one minute, 16 against 15, which is enough to count as
        // a mismatch.
        ClockScreenTest.setTime(screen, 90, 96); // 03 and 16
        ClockScreenTest.touchCentre(screen);
        assertEquals(screen.getString(R.string.set_clock_password_title_1), title.getText().toString());
        // The mismatch saves nothing, and the title asks for the first entry again.
        assertFalse(prefs.contains("SHARED_PREF_PASSWORD_HOUR"));

        // Two matching entries in a row: the first moves to the second title, the second confirms
        // and saves.
        for (int i = 0; i < 2; i++) {
            ClockScreenTest.setTime(screen, 90, 90);
            ClockScreenTest.touchCentre(screen);
        }
        // Saved zero-padded, as "03" rather than "3".
        assertEquals("03", prefs.getString("SHARED_PREF_PASSWORD_HOUR", ""));
        assertEquals("15", prefs.getString("SHARED_PREF_PASSWORD_MIN", ""));
        assertTrue(screen.isFinishing());
    }
}
