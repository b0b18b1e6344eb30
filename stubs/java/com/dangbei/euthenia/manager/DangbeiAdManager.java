// Stand-in for the Dangbei ad SDK: a splash container that reports fetch, display and finish.
package com.dangbei.euthenia.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dangbei.euthenia.ui.IAdContainer;

/**
 * Stand-in for the Dangbei ad SDK (an ad service, not rebuilt here). Its splash container shows
 * no ad: opened, it reports the fetch and the display at once, and the finish after
 * DISPLAY_MILLIS on the main thread.
 */
public class DangbeiAdManager {
    private static final long DISPLAY_MILLIS = 3000;

    private static final DangbeiAdManager instance = new DangbeiAdManager();

    public static DangbeiAdManager getInstance() {
        return instance;
    }

    public IAdContainer createSplashAdContainer(Context context) {
        return new IAdContainer() {
            private OnAdDisplayListener listener;

            @Override
            public void setTimeOut(int seconds) {
            }

            @Override
            public void setOnAdDisplayListener(OnAdDisplayListener listener) {
                this.listener = listener;
            }

            @Override
            public void open() {
                final OnAdDisplayListener shown = listener;
                shown.onFetch();
                shown.onDisplaying();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shown.onFinished();
                    }
                }, DISPLAY_MILLIS);
            }
        };
    }
}
