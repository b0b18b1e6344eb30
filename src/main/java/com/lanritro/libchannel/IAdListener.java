package com.lanritro.libchannel;

/**
 * What a splash ad tells the screen that shows it.
 */
public interface IAdListener {
    void onAdLoaded();
    void onAdStarted();
    void onAdError();
    void onAdComplete();
}
