/*
 * Draws one clock hand as an ImageView rotated through its image matrix, with mode 0 for the hour
 * hand, 1 for the minute hand and any other value for the second hand. startTicking runs a Handler
 * loop that redraws the hand at the current time on each whole second. When touch is enabled, a
 * drag rotates the matrix by the change in finger angle. The angle is then snapped to 30° steps
 * for the hour hand or 6° steps otherwise, and sent to the TouchRotationListener. The size
 * recorded in onSizeChanged is the pivot for every touch rotation.
 */
package com.teltaza.photovideolocker.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;

import com.teltaza.photovideolocker.listener.TouchRotationListener;

import java.util.Calendar;

public class ClockHands extends ImageView {


    int tickMessage = 0;
    private double lastAngle;
    private Matrix matrix;
    private boolean touchEnabled = false;
    public int height = 0;
    public int width = 0;
    long interval = 1000;
    int mode = 0;
    private Handler handler;
    /**
     * Indexed by the 1–4 value from quadrant(), so five slots are needed and slot 0 stays false.
     */
    private boolean sectorFlags[];
    TouchRotationListener touchListener;



    public ClockHands(final Context context, AttributeSet attrs) {

        super(context, attrs);



        // MATRIX scale type makes the drawable render through the image matrix, so postRotate
        // calls on it turn the hand.
        setImageMatrix(matrix = new Matrix());
        setScaleType(ScaleType.MATRIX);
        sectorFlags = new boolean[]{false, false, false, false, false};
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == tickMessage) {
                    updateToCurrentTime();
                    // Schedules the next tick at the next whole wall-clock second. At 12 340 ms,
                    // 1000 - 340 gives a 660 ms delay.
                    handler.sendEmptyMessageDelayed(tickMessage,
                            interval - System.currentTimeMillis() % interval);
                }
                return false;
            }
        });

    }

    public ClockHands(Context context) {
        super(context);
    }

    /**
     * Uses y pointing up, so points on the axes fall into the quadrant on their positive side;
     * (0,0) counts as quadrant 1.
     */
    private static int quadrant(double x, double y) {
        if (x >= 0) {
            return y >= 0 ? 1 : 4;
        }
        return y >= 0 ? 2 : 3;
    }

    private void rotateBy(float degree) {

        matrix.postRotate(degree, width / 2, height / 2);
        setImageMatrix(matrix);
    }

    /**
     * Moves the origin to the view centre, flips y to point up, and returns the counter-clockwise
     * angle from the positive x axis in the range [0, 360). A touch straight above the centre
     * gives asin(1) = 90. Straight left gives 180 - 0 = 180. Straight below falls in quadrant 4
     * and gives 360 - 90 = 270.
     */
    private double angleOfTouch(double x, double y) {
        x -= width / 2d;
        y = height - y;
        y -= height / 2d;
        switch (quadrant(x, y)) {
            case 1:
                return Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;
            case 2:
                return 180 - Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;
            case 3:
                return 180 + (-1 * Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI);
            case 4:
                return 360 + Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;
            default:
                return 0;
        }
    }

    /**
     * Returns the correction that moves a clockwise angle in (-180, 180] to the nearest multiple
     * of 30. For 20, the loop stops at i = 45 and returns 45 - 15 - 20 = 10, giving 30. For -20,
     * the match at i = -45 returns 20 - 30 = -10, giving -30. Angles beyond ±165 are moved to
     * ±180.
     */
    private int hourSnap(int angle) {

        if (angle <= 0) {

            if (angle < -165)
                return Math.abs(angle) - 180;


            for (int i = -165; i <= -15; i += 30)
                if (angle >= i && angle <= i + 30)
                    return Math.abs(angle) + (i + 15);


        } else {


            if (angle > 165 && angle <= 180)
                return 180 - angle;



            for (int i = 15; i <= 165; i = i + 30) {
                if (angle <= i)
                    return i - 15 - angle;

            }


        }


        return 0;
    }

    /**
     * Works the same way as hourSnap with 6° steps. For 8, the loop stops at i = 9 and returns 9 -
     * 3 - 8 = -2, giving 6.
     */
    private int minuteSnap(int angle) {

        if (angle <= 0) {

            if (angle < -177)
                return Math.abs(angle) - 180;


            for (int i = -177; i <= -3; i += 6)
                if (angle >= i && angle <= i + 6)
                    return Math.abs(angle) + (i + 3);


        } else {

            if (angle > 177 && angle <= 180)
                return 180 - angle;

            for (int i = 3; i <= 177; i = i + 6) {
                if (angle <= i)
                    return i - 3 - angle;

            }

        }


        return 0;
    }

    private void updateToCurrentTime() {
        Calendar calendar = Calendar.getInstance();
        float rotation = 0;
        // A fresh matrix each tick replaces any rotation left by dragging.
        matrix = new Matrix();
        if (mode == 0) {
            // Adds 30° per hour (Calendar.HOUR is 0–11) and 0.5° per minute. At 3:30 this gives 90
            // + 15 = 105.
            float hourAngle = (30 * calendar.get(Calendar.HOUR) + (float) (0.5 * calendar.get(Calendar.MINUTE))) % 360;
            matrix.postRotate(hourAngle,
                    getWidth() / 2,
                    getHeight() / 2);

        } else if (mode == 1) {
            rotation = 6 * calendar.get(Calendar.MINUTE) % 360;
            matrix.postRotate(rotation,
                    getWidth() / 2,
                    getHeight() / 2);
        } else {
            rotation = 6 * calendar.get(Calendar.SECOND) % 360;
            matrix.postRotate(rotation,
                    getWidth() / 2,
                    getHeight() / 2);
        }

        setImageMatrix(matrix);
    }

    /**
     * For a matrix built by postRotate(θ), MSKEW_X is -sin θ and MSCALE_X is cos θ, so atan2
     * yields -θ. Callers negate the result for that reason. A 30° rotation reads as -30, and the
     * value is rounded to whole degrees.
     */
    public float getRotation(Matrix matr) {
        float[] values = new float[9];
        matr.getValues(values);
        double rotation = Math.atan2(values[Matrix.MSKEW_X], values[Matrix.MSCALE_X]) * 180 / Math.PI; // degrees
        return Math.round(rotation);
    }

    public void startTicking() {
        handler.sendEmptyMessage(tickMessage);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void stopTicking() {
        handler.removeMessages(tickMessage);
    }

    public void animateReset() {
        // Spins the view by the opposite of the matrix angle over 500 ms, so the hand appears to
        // return upright. The listener then zeroes both the matrix and the view rotation, which
        // leaves the same picture on screen.
        ViewPropertyAnimator animator = animate().rotation(getRotation(matrix));
        animator.setDuration(500).setListener(new ResetAnimationListener());
    }

    public Matrix getHandMatrix() {
        return matrix;
    }

    class ResetAnimationListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            matrix = new Matrix();
            setImageMatrix(matrix);
            setRotation(0f);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        width = w;
        height = h;

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int rotationAngle = 0;
        int correctionAngle = 0;
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:

                for (int i = 0; i < sectorFlags.length; ++i)
                    sectorFlags[i] = false;
                lastAngle = angleOfTouch(event.getX(), event.getY());
                break;

            case MotionEvent.ACTION_MOVE:

                double angle = angleOfTouch(event.getX(), event.getY());
                // Finger angles grow counter-clockwise, while a positive matrix rotation turns
                // clockwise on screen. Subtracting new from old keeps the hand under the finger:
                // moving from 90 to 60 rotates +30 clockwise.
                rotateBy((float) (lastAngle - angle));
                lastAngle = angle;

                rotationAngle = (int) (-1 * getRotation(matrix));
                correctionAngle = 0;
                if (mode == 0) {
                    correctionAngle = hourSnap(rotationAngle);
                } else {
                    correctionAngle = minuteSnap(rotationAngle);
                }
                // The listener is called without a null check, so setOnClockHandsTouchListener
                // must run before touch events arrive. During a drag the reported angle is
                // snapped, but the hand itself is not.
                touchListener.onTouchRotation(mode,rotationAngle + correctionAngle);

                break;


            case MotionEvent.ACTION_UP:
                rotationAngle = (int) (-1 * getRotation(matrix));
                correctionAngle = 0;
                if (mode == 0) {
                    correctionAngle = hourSnap(rotationAngle);
                } else {
                    correctionAngle = minuteSnap(rotationAngle);
                }
                int newAngle = rotationAngle + correctionAngle;
                // On release the matrix is rebuilt at the snapped angle, so the hand rests on a
                // tick mark. The reported angle is read back from that matrix.
                matrix = new Matrix();
                matrix.postRotate(newAngle,
                        width / 2,
                        height / 2);
                setImageMatrix(matrix);
                touchListener.onTouchRotation(mode,(int) (-1 * getRotation(matrix)));
                break;
        }
        sectorFlags[quadrant(event.getX() - width / 2, height - event.getY() - height / 2)] = true;
        // Returning false when touch is disabled leaves ACTION_DOWN unconsumed. The view then
        // receives no MOVE or UP events for that gesture, so no drag rotation happens.
        return touchEnabled;
    }

    public void setOnClockHandsTouchListener(TouchRotationListener listener) {
        touchListener = listener;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }
}
