package com.lanritro.libchannel;

import android.content.Context;
import android.view.KeyEvent;
import android.view.ViewGroup;

/**
 * One channel's splash ad. loadIntoView comes before startAd.
 */
public interface IAdController {
    void loadIntoView(Context context, ViewGroup container);

    void startAd(IAdListener listener);

    boolean onKeyDown(int keyCode, KeyEvent event);

    void onActivityRestart();
}
