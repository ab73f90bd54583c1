/*
 * A countdown driven by Handler messages, timed against SystemClock.elapsedRealtime so that
 * changing the wall clock has no effect. It calls onTick once per interval and onFinish when the
 * end time passes. pause records the remaining time and sets a flag that makes queued messages do
 * nothing. resume rebuilds the end time from the remaining time and restarts the message chain.
 * Message handling and start share the instance lock.
 */
package com.teltaza.photovideolocker.helper;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class CountdownTimer {

    private boolean cancelled = false;
    /**
     * Created without an explicit Looper, the handler binds to the constructing thread's looper,
     * so the timer must be built on a looper thread.
     */
    private Handler handler = new TickHandler();
    private long stopTimeInFuture;
    private long remainingTime;
    private boolean paused = false;

    private final long millisInFuture;
    private final long countdownInterval;

    public CountdownTimer(long millisInFuture,
                          long countdownInterval) {
        this.millisInFuture = millisInFuture;
        this.countdownInterval = countdownInterval;
    }

    public abstract void onFinish();

    public abstract void onTick(long millisUntilFinished);

    public final synchronized CountdownTimer start() {
        // A zero or negative duration finishes at once, with no ticks.
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture;
        handler.sendMessage(handler.obtainMessage(1));
        cancelled = false;
        paused = false;
        return this;
    }

    public long pause() {
        remainingTime = stopTimeInFuture - SystemClock.elapsedRealtime();
        paused = true;
        return remainingTime;
    }

    public long resume() {
        stopTimeInFuture = remainingTime + SystemClock.elapsedRealtime();
        paused = false;
        // A tick still queued from before the pause is dropped, so only one chain of ticks runs.
        handler.removeMessages(1);
        handler.sendMessage(handler.obtainMessage(1));
        return remainingTime;
    }

    class TickHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            synchronized (CountdownTimer.this) {
                // While paused, an incoming message is dropped and no new one is sent, so the
                // chain stops until resume.
                if (!paused) {
                    final long millisLeft = stopTimeInFuture
                            - SystemClock.elapsedRealtime();

                    if (millisLeft <= 0) {
                        onFinish();
                    } else if (millisLeft < countdownInterval) {
                        sendMessageDelayed(obtainMessage(1), millisLeft);
                    } else {
                        long lastTickStart = SystemClock.elapsedRealtime();
                        onTick(millisLeft);

                        // The time spent inside onTick is taken off the delay. If onTick overran,
                        // whole intervals are skipped. For example, with a 1000 ms interval and a
                        // 2300 ms onTick, -1300 becomes -300 and then 700.
                        long delay = lastTickStart + countdownInterval
                                - SystemClock.elapsedRealtime();
                        while (delay < 0) delay += countdownInterval;

                        if (!cancelled) {
                            sendMessageDelayed(obtainMessage(1), delay);
                        }
                    }
                }
            }
        }
    }
}
