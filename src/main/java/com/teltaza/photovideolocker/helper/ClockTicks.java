/*
 * Draws the day-of-month and month text on top of its image, at positions scaled from the view
 * width. onSizeChanged computes both text rectangles, loads today's date and month name, and
 * redraws. setDay and setMonth replace the text with zero-padded numbers and redraw, until the
 * next size change reloads the calendar values.
 */
package com.teltaza.photovideolocker.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.teltaza.photovideolocker.R;

import java.util.Calendar;

public class ClockTicks extends ImageView {


    private int height = 0;
    private int width = 0;
    Paint paint;
    Rect dayBounds = new Rect();
    Rect monthBounds = new Rect();
    RectF dayRect, monthRect;
    /**
     * Used only until the first onSizeChanged loads the real date.
     */
    String day = "13";
    String month = "May";
    Context context;

    public ClockTicks(Context context, AttributeSet attrs) {

        super(context, attrs);
        this.context = context;
        paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
        // Paint is set only here, and the one-argument constructor comes here as well.
        paint.setColor(getResources().getColor(R.color.clock_text_color));
    }

    public ClockTicks(Context context) {
        this(context, null);
    }


    private String getDate() {
        Calendar cal = Calendar.getInstance();
        int date = cal.get(Calendar.DATE);
        // Single-digit days are zero-padded, so 5 becomes "05".
        if (date <= 9)
            return "0" + String.valueOf(date);
        return String.valueOf(date);
    }

    private String getMonth() {
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so 0 maps to January. Any value outside 0–11 returns an
        // empty string.
        int month = cal.get(Calendar.MONTH);
        switch (month) {
            case 0:
                return context.getString(R.string.januar);
            case 1:
                return context.getString(R.string.februar);
            case 2:
                return context.getString(R.string.mart);
            case 3:
                return context.getString(R.string.april);
            case 4:
                return context.getString(R.string.maj);
            case 5:
                return context.getString(R.string.jun);
            case 6:
                return context.getString(R.string.jul);
            case 7:
                return context.getString(R.string.avgust);
            case 8:
                return context.getString(R.string.septembar);
            case 9:
                return context.getString(R.string.oktobar);
            case 10:
                return context.getString(R.string.novembar);
            case 11:
                return context.getString(R.string.decembar);
        }
        return "";
    }

    public String getDay() {
        return day;
    }

    public void setDay(int date) {
        if (date <= 9) {
            day = "0" + String.valueOf(date);
        } else {
            day = String.valueOf(date);
        }
        invalidate();
    }

    public String getMonthText() {
        return month;
    }

    /**
     * Stores a zero-padded number rather than a month name, so 3 shows as "03".
     */
    public void setMonth(int date) {
        if (date <= 9) {
            month = "0" + String.valueOf(date);
        } else {
            month = String.valueOf(date);
        }
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rectangles exist only after the first onSizeChanged, so nothing is drawn before
        // layout.
        if (paint != null && dayBounds != null && monthBounds != null && monthRect != null && dayRect != null) {
            // Text size is 40% of the rectangle width. At a view width of 1000, the day rectangle
            // is (0.542 - 0.459) × 1000 = 83 px wide, so the text is 33.2 px.
            paint.setTextSize(dayRect.width() * 0.40f);
            paint.getTextBounds(day, 0, day.length(), dayBounds);
            // Half the measured width is subtracted from the x value and half the bound height
            // added to the baseline, so the text centres on the chosen point.
            canvas.drawText(day, dayRect.centerY() - paint.measureText(day) / 2f, dayRect.centerX() + (dayBounds.bottom - dayBounds.top) / 2, paint);

            paint.setTextSize(monthRect.width() * 0.40f);
            paint.getTextBounds(month, 0, month.length(), monthBounds);
            canvas.drawText(month, monthRect.centerY() - paint.measureText(month) / 2f, monthRect.centerX() + (monthBounds.bottom - monthBounds.top) / 2, paint);
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        width = w;
        height = h;

        //Day number
        dayRect = new RectF(width * 0.459f, (float) (width * .471), (float) (width * 0.542), (float) (width * 0.3535));

        //Month
        monthRect = new RectF(width * 0.459f, (float) (width * .438), (float) (width * 0.542), (float) (width * .742));

        // Reloading the calendar values here discards any day or month set earlier through the
        // setters.
        day = getDate();
        month = getMonth();
        invalidate();
    }

}
