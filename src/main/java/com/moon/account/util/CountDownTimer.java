package com.moon.account.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Counts whole seconds down on the UI thread: onTimer(seconds) at start, then once a second with
 * the seconds left, and onFinish when none are left.
 */
public class CountDownTimer {
    public interface ICountDownHandler {
        void onTimer(int remaining);

        void onFinish();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int seconds;
    private final ICountDownHandler countDownHandler;
    private int remaining;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (remaining > 0) {
                countDownHandler.onTimer(remaining--);
                handler.postDelayed(this, 1000);
            } else {
                countDownHandler.onFinish();
            }
        }
    };

    public CountDownTimer(int seconds, ICountDownHandler countDownHandler) {
        this.seconds = seconds;
        this.countDownHandler = countDownHandler;
    }

    public void start() {
        cancel();
        remaining = seconds;
        tick.run();
    }

    public void cancel() {
        handler.removeCallbacks(tick);
    }
}
