package com.teltaza.photovideolocker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

/**
 * A centred row of dotCount circles in which one highlighted dot bounces between the ends, moving
 * every 300 ms.
 */
public class DotsProgressBar extends View {

    private int viewWidth;
    private int viewHeight;
    private float dotRadius;
    private Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Handler handler = new Handler();
    private int currentDot = 0;
    private int dotSpacing = 7;
    private int dotCount = 6;
    private int step = 1;

    public DotsProgressBar(Context context) {
        super(context);
        initPaints(context);
    }

    public DotsProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public DotsProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    private void initPaints(Context context) {
        dotRadius = 8;
        activePaint.setStyle(Paint.Style.FILL);
        activePaint.setColor(Color.parseColor("#d3d3d3"));
        inactivePaint.setStyle(Paint.Style.FILL);
        inactivePaint.setColor(0x66FFFFFF);
        // The animation starts from every constructor, and the runnable reposts itself every 300
        // ms.
        startProgress();
    }

    public void startProgress() {
        // With step 1, the next tick lands on dot 0. With step -1 it drops below 0 and bounces to
        // dot 1.
        currentDot = -1;
        handler.removeCallbacks(animationRunnable);
        handler.post(animationRunnable);
    }

    // Moves the highlighted dot back and forth between both ends
    private Runnable animationRunnable = new Runnable() {
        @Override
        public void run() {
            currentDot += step;
            if (currentDot < 0) {
                currentDot = 1;
                step = 1;
            } else if (currentDot > dotCount - 1) {
                if (dotCount - 2 >= 0) {
                    currentDot = dotCount - 2;
                    step = -1;
                } else {
                    currentDot = 0;
                    step = 1;
                }
            }
            DotsProgressBar.this.invalidate();
            handler.postDelayed(animationRunnable, 300);
        }
    };

    // The animation ends with the view, so the handler holds it no longer.
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(animationRunnable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Centring offset is the width minus all diameters and gaps, halved, and the first centre
        // lies one radius further. For example, 6 dots of radius 8, spacing 7, on 300 px give
        // (300 - 96 - 35) / 2 + 8 = 92.5.
        float startX = (viewWidth - (dotRadius * 2 * dotCount) - (dotSpacing * (dotCount - 1))) / 2 + dotRadius;
        float startY = viewHeight / 2;

        for (int i = 0; i < dotCount; i++) {
            Paint paint = (i == currentDot) ? activePaint : inactivePaint;

            canvas.drawCircle(startX, startY, dotRadius, paint);
            startX += (dotRadius * 2) + dotSpacing;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Height is one dot diameter plus vertical padding, and the width takes the spec size
        // whatever its mode.
        viewHeight = (int)dotRadius * 2  + getPaddingBottom() + getPaddingTop();
        setMeasuredDimension(viewWidth, viewHeight);
    }

    public void setDotsCount(int count) {
        dotCount = count;
    }

}
