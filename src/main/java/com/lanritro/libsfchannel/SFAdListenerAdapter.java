/*
 * Forwards each HiAdView callback to the channel IAdListener, then uploads an analytics point with
 * 18 as the first argument and a per-event code: 1 loaded, 2 started, 3 error, 4 completed.
 */
package com.lanritro.libsfchannel;

import com.hi3w.hisdk.HiAdView;
import com.lanritro.libchannel.DataPoint;
import com.lanritro.libchannel.IAdListener;

/**
 * 回调适配
 */

public class SFAdListenerAdapter implements HiAdView.Listener {

    private IAdListener listener;

    /**
     * The listener must be non-null, because every callback dereferences it before uploading.
     */
    SFAdListenerAdapter(IAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdsLoaded(HiAdView adsView) {
        this.listener.onAdLoaded();
        DataPoint.uploadAnalysisTwoPara(18, 1);
    }

    @Override
    public void onAdsStarted(HiAdView adsView) {
        this.listener.onAdStarted();
        DataPoint.uploadAnalysisTwoPara(18, 2);
    }

    @Override
    public void onAdsError(HiAdView adsView, String msg) {
        this.listener.onAdError();
        DataPoint.uploadAnalysisTwoPara(18, 3);
    }

    @Override
    public void onAdsCompleted(HiAdView adsView) {
        this.listener.onAdComplete();
        DataPoint.uploadAnalysisTwoPara(18, 4);
    }
}
