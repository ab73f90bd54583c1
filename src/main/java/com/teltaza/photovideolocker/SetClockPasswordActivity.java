/*
 * Lets the user set a clock-face password by dragging an hour hand and a minute hand, then
 * pressing a button drawn on the clock: once to enter the time and once more to confirm it.
 * Touches land on a mask view, where handleTouch paints three colour-coded masks into a scratch
 * bitmap with the same matrices as the on-screen views. It reads the colour under the finger to
 * decide which hand may rotate, or whether the button was hit. While a hand rotates,
 * onTouchRotation turns its angle into an hour or minute and writes it into the tick view, which
 * is where handleTouch later reads the chosen time. The masks exist only after MaskLayoutListener
 * has run following the first layout, so touch handling depends on that order.
 */
package com.teltaza.photovideolocker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltaza.photovideolocker.helper.AppConfig;
import com.teltaza.photovideolocker.helper.ClockBG;
import com.teltaza.photovideolocker.helper.ClockHands;
import com.teltaza.photovideolocker.helper.ClockTicks;
import com.teltaza.photovideolocker.listener.TouchRotationListener;

public class SetClockPasswordActivity extends Activity implements TouchRotationListener {


    /**
     * Laid-out size of the minute-hand view, filled in by MaskLayoutListener and used as the size
     * of all three masks; zero until then.
     */
    private int viewHeight = 0;
    private int viewWidth = 0;

    TextView titleText;
    ImageView maskView;

    ClockBG clockBackground;
    ClockTicks ticks;
    ClockHands minuteHand;
    ClockHands hourHand;

    /**
     * Colour-coded touch masks scaled to the view size; null until the first layout and again
     * after releaseBitmaps.
     */
    Bitmap hourMask;
    Bitmap minuteMask;
    Bitmap buttonMask;

    /**
     * True while waiting for the press that records the time, false while waiting for the press
     * that confirms it.
     */
    boolean firstEntry = true;
    /**
     * Time captured on the first press as the strings the tick view returns, compared with the
     * tick view's strings on the second press; emptied again on a mismatch.
     */
    String savedHour = "";
    String savedMinute = "";
    /**
     * Read from the launching intent; decides whether a confirmed password goes back as the
     * activity result or into shared preferences.
     */
    boolean fromTutorial = false;

    /**
     * Converts angle to minutes
     */
    private int minuteFromAngle(int angle) {
        int minute = 0;
        // A non-negative angle matches only exact 6-degree steps from 0 to 180, giving minutes 0
        // to 30; for example 90 equals 15 * 6, so the minute is 15.
        if (angle >= 0) {
            for (int i = 0; i <= 30; i++) {
                if (angle == i * 6) {
                    minute = i;
                    break;
                }
            }
        } else {
            // A negative angle counts back from the bottom of the dial: -90 gives 180 - i * 6 =
            // 90, so i is 15 and the minute is 45, and -6 gives 59. Any angle off a 6-degree step,
            // and -180, leaves the minute at 0.
            for (int i = 1; i <= 29; i++) {
                if (Math.abs(angle) == 180 - i * 6) {
                    minute = i + 30;
                    break;
                }


            }
        }
        return minute;
    }

    /**
     * Converts angle to hours
     */
    private int hourFromAngle(int angle) {
        int hour = 0;
        // Exact multiples of 30 from 0 to 180 map to hours 0 to 6 (90 gives 3); a negative angle
        // with 180 - i * 30 equal to its size gives i + 6, so -90 gives 9 and -30 gives 11. Any
        // other angle returns 0.
        if (angle >= 0) {
            for (int i = 0; i <= 6; i++) {
                if (angle == i * 30)
                    return i;
            }

        } else {
            for (int i = 1; i <= 5; i++) {
                if (Math.abs(angle) == 180 - i * 30)
                    return i + 6;
            }
        }
        return hour;
    }

    /**
     * Recycles the three masks and the bitmaps behind the hand and tick drawables, and has the
     * background view free its own images. Any exception along the way is printed and skips the
     * remaining steps.
     */
    public void releaseBitmaps() {
        try {
            if (hourMask != null) {
                hourMask.recycle();
                hourMask = null;
            }
            if (minuteMask != null) {
                minuteMask.recycle();
                minuteMask = null;
            }
            if (buttonMask != null) {
                buttonMask.recycle();
                buttonMask = null;
            }

            ((BitmapDrawable) minuteHand.getDrawable()).getBitmap().recycle();
            ((BitmapDrawable) hourHand.getDrawable()).getBitmap().recycle();
            ((BitmapDrawable) ticks.getDrawable()).getBitmap().recycle();
            clockBackground.recycleImages();

            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
            System.gc();
        }

    }

    /**
     * Hit-tests a touch given in mask-view coordinates and expects the masks to have been built by
     * MaskLayoutListener.
     */
    public void handleTouch(int x, int y) {
        // A fresh scratch bitmap per touch, so the colour read reflects where the hands are now.
        Bitmap testBitmap = Bitmap.createBitmap(hourMask.getWidth(), hourMask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(testBitmap);

        // Each mask is drawn with the matrix its view uses on screen, so its pixels sit where that
        // hand or the button appears. Later draws win where they overlap, so the button beats the
        // minute hand, which beats the hour hand.
        canvas.drawBitmap(hourMask, hourHand.getHandMatrix(), null);
        canvas.drawBitmap(minuteMask, minuteHand.getHandMatrix(), null);
        canvas.drawBitmap(buttonMask, maskView.getImageMatrix(), null);

        // Red means the minute hand's mask is under the finger, so only that hand may rotate;
        // yellow selects the hour hand instead.
        if (testBitmap.getPixel(x, y) == Color.RED) {
            minuteHand.setTouchEnabled(true);
            hourHand.setTouchEnabled(false);
        } else if (testBitmap.getPixel(x, y) == Color.YELLOW) {
            minuteHand.setTouchEnabled(false);
            hourHand.setTouchEnabled(true);
        } else if (testBitmap.getPixel(x, y) == Color.BLUE) {

            // Blue is the button: both hands are locked and animated back, then the press either
            // records the time or checks it.
            minuteHand.setTouchEnabled(false);
            hourHand.setTouchEnabled(false);
            minuteHand.animateReset();
            hourHand.animateReset();


            // First press: keep the tick view's current hour and minute strings, clear the ticks
            // to zero and switch to the confirm prompt. Example: hands left at 3 and 45 store
            // those values, and the user must set 3 and 45 again.
            if (firstEntry) {
                firstEntry = false;
                titleText.setText(getString(R.string.set_clock_password_title_2));
                savedHour = ticks.getDay();
                savedMinute = ticks.getMonthText();
                ticks.setDay(0);
                ticks.setMonth(0);
            } else {
                // Second press succeeds only if both strings equal the saved ones.
                if (savedHour.equals(ticks.getDay()) && savedMinute.equals(ticks.getMonthText())) {
                    Toast.makeText(this, "Password is saved!", Toast.LENGTH_SHORT).show();
                    // From the tutorial the caller receives both values as extras and nothing is
                    // stored here; otherwise each value goes into shared preferences under the
                    // same key names.
                    if (fromTutorial) {
                        Intent data = new Intent();
                        data.putExtra("SHARED_PREF_PASSWORD_HOUR", savedHour);
                        data.putExtra("SHARED_PREF_PASSWORD_MIN", savedMinute);
                        setResult(RESULT_OK, data);
                    } else {
                        getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putString("SHARED_PREF_PASSWORD_HOUR", savedHour).apply();
                        getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putString("SHARED_PREF_PASSWORD_MIN", savedMinute).apply();
                    }

                    // Closes through onBackPressed so the loading-overlay flag is cleared too.
                    onBackPressed();
                } else {
                    // A mismatch starts over at the first press with the saved values emptied.
                    titleText.setText(getString(R.string.set_clock_password_title_1));
                    firstEntry = true;
                    Toast.makeText(this, "Password don't match!", Toast.LENGTH_SHORT).show();
                    savedHour = "";
                    savedMinute = "";
                    ticks.setDay(0);
                    ticks.setMonth(0);
                }
            }

        } else {
            // A touch on any other colour locks both hands.
            minuteHand.setTouchEnabled(false);
            hourHand.setTouchEnabled(false);
        }
    }

    public void closeActivity() {
        // Only this screen closes: the screens below it in the task stay, and a caller waiting
        // for the result gets it.
        finish();
    }

    @Override
    public void onTouchRotation(int mode, int angle) {
        // Mode 1 is the minute hand, as set in onCreate; any other mode is handled as the hour
        // hand.
        if (mode == 1) {
            ticks.setMonth(minuteFromAngle(angle));
        } else {
            ticks.setDay(hourFromAngle(angle));
        }
    }

    @Override
    public void onBackPressed() {
        // AppConfig.showLoadingOverlay is cleared on every close path, including after a saved
        // password.
        AppConfig.showLoadingOverlay = false;
        closeActivity();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_clock_password);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);


        // Only this exact extra switches a confirmed password to being returned as a result
        // instead of saved.
        fromTutorial = getIntent().getBooleanExtra("INTENT_OPEN_SET_CLOCK_PASSWORD_FROM_TUTORIAL", false);

        Typeface tf = Typeface.createFromAsset(getAssets(), getString(R.string.interface_font));
        titleText = (TextView) findViewById(R.id.txtTittle);
        titleText.setTypeface(tf);
        ((TextView) findViewById(R.id.txtDescription)).setTypeface(tf);
        ticks = (ClockTicks) findViewById(R.id.imageTicks);

        minuteHand = (ClockHands) findViewById(R.id.imageMin);
        minuteHand.setMode(1);
        minuteHand.setOnClockHandsTouchListener(this);

        hourHand = (ClockHands) findViewById(R.id.imageHour);
        hourHand.setMode(0);
        hourHand.setOnClockHandsTouchListener(this);

        clockBackground = (ClockBG) findViewById(R.id.imageBG);
        maskView = (ImageView) findViewById(R.id.imageMask);
        maskView.setVisibility(View.VISIBLE);
        try {

            // The visible images are scaled to a square as wide as the screen.
            loadScaledClockImages(metrics);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
            finish();
        }
        /**
         * We need to wait view to fully load to calculate image size
         */

        minuteHand.getViewTreeObserver().addOnGlobalLayoutListener(new MaskLayoutListener());

        // Touches are hit-tested on the mask view that MaskLayoutListener places over the hands.
        maskView.setOnTouchListener(new ClockTouchListener());
    }

    /**
     * Load and set images for display
     */
    private void loadScaledClockImages(DisplayMetrics metrics) {
        minuteHand.setImageBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.clock_min), metrics.widthPixels, metrics.widthPixels, true));
        hourHand.setImageBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.clock_hour), metrics.widthPixels, metrics.widthPixels, true));
        ticks.setImageBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.clock_ticks), metrics.widthPixels, metrics.widthPixels, true));
        clockBackground.setImageBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.clock_bg_1), metrics.widthPixels, metrics.widthPixels, true));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, freeing the bitmaps once the screen is being torn down.
        releaseBitmaps();

    }

    class ClockTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the down event picks a target; moves and lifts are not examined here.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                handleTouch((int) event.getX(), (int) event.getY());
            }
            // Returning false leaves the event unconsumed, so it can pass on to the views below,
            // such as the hands that do the rotating.
            return false;
        }


    }

    /**
     * Restore clock to its defaults when
     * screen is ready, and scale masks to the view size
     */
    class MaskLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            // Removed first so the masks are built once rather than on every later layout pass.
            minuteHand.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            viewWidth = minuteHand.getWidth();
            viewHeight = minuteHand.getHeight();
            // Masks are scaled to the view's actual size rather than the screen width, so a touch
            // coordinate maps directly to a mask pixel.
            hourMask = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.clock_hour_mask), viewWidth, viewHeight, true);
            minuteMask = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.clock_min_mask), viewWidth, viewHeight, true);
            buttonMask = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.clock_button_mask), viewWidth, viewHeight, true);
            // A viewWidth square with all four edges tied to the minute-hand view, which centres
            // the mask view over it.
            ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(viewWidth, viewWidth);
            lp.bottomToBottom = R.id.imageMin;
            lp.topToTop = R.id.imageMin;
            lp.startToStart = R.id.imageMin;
            lp.endToEnd = R.id.imageMin;
            maskView.setLayoutParams(lp);

            // Both ticks start at zero once the screen is ready.
            ticks.setDay(0);
            ticks.setMonth(0);
        }
    }

}
