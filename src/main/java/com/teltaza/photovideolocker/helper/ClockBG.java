/*
 * Alternates an ImageView between two bitmaps every 250 ms, with a Handler message loop doing the
 * flipping. setImages must supply both bitmaps before startBlinking, because the loop only
 * continues while both are non-null. Only the two-argument constructor creates the handler that
 * startBlinking uses.
 */
package com.teltaza.photovideolocker.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ClockBG extends ImageView {

    private Handler handler;

    long interval = 250;
    int blinkMessage = 0;
    boolean showingFront = true;

    private Bitmap frontImage;
    private Bitmap backImage;

    public ClockBG(Context context) {
        super(context);
    }

    public ClockBG(Context context, AttributeSet attrs) {
        super(context, attrs);

        handler = new Handler(new BlinkCallback());
    }

    public void startBlinking() {
        handler.sendEmptyMessage(blinkMessage);
    }

    public void setImages(Bitmap frontImage, Bitmap backImage) {
        this.frontImage = frontImage;
        this.backImage = backImage;
    }

    /**
     * Once the bitmaps are recycled and nulled, the next queued message finds them missing and
     * stops rescheduling, which ends the blinking.
     */
    public void recycleImages() {
        if (frontImage != null) {
            frontImage.recycle();
            frontImage = null;
        }
        if (backImage != null) {
            backImage.recycle();
            backImage = null;
        }
    }

    class BlinkCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == blinkMessage) {
                // If either bitmap is missing, no new message is sent, so the chain ends here.
                if (frontImage != null && backImage != null) {
                    showingFront = !showingFront;
                    setImageBitmap(showingFront ? frontImage : backImage);
                    // The delay lands on the next wall-clock multiple of the interval. At a time
                    // ending in 1100 ms, 1100 % 250 = 100, so the delay is 150 and the next flip
                    // falls at 1250.
                    handler.sendEmptyMessageDelayed(blinkMessage,
                            interval - System.currentTimeMillis() % interval);
                }
            }
            return false;
        }
    }
}
