package com.lanritro.libchannel;

import android.app.Application;

/**
 * Gives InitUtil the application context before any screen reads it.
 */
public class ChannelApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        InitUtil.init(this);
    }
}
