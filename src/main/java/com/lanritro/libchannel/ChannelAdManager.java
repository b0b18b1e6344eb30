package com.lanritro.libchannel;

import android.app.Activity;

import com.lanritro.libhschannel.DBAdController;

/**
 * Gives the splash ad controller of the channel this build is for: Dangbei.
 */
public class ChannelAdManager {
    private static final ChannelAdManager instance = new ChannelAdManager();

    private Activity activity;

    public static ChannelAdManager getInstance() {
        return instance;
    }

    public void init(Activity activity) {
        this.activity = activity;
    }

    public IAdController createSplashAdController() {
        return new DBAdController();
    }
}
