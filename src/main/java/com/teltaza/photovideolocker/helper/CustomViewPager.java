/*
 * A ViewPager whose swiping can be switched off with setPagingEnabled. While disabled, it neither
 * intercepts nor consumes touch events, so children still receive them.
 */
package com.teltaza.photovideolocker.helper;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {
    private boolean pagingEnabled;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.pagingEnabled = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return this.pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.pagingEnabled) {
            // Any exception from the pager's own touch handling is printed, and the event is
            // reported as not consumed.
            try {
                return super.onTouchEvent(event);
            } catch ( Exception e) {
                e.printStackTrace();
                return false;
            }

        }

        return false;
    }

    public void setPagingEnabled(boolean b) {
        this.pagingEnabled = b;
    }
}
