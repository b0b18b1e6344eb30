/*
 * Forwards each Dangbei ad event to an IAdListener and logs it. Fetch, display, failure and finish
 * also upload a data point with 18 and an event-specific second value. Finish, close, termination,
 * skip and trigger all map to onAdComplete.
 */
package com.lanritro.libhschannel;

import android.util.Log;

import com.dangbei.euthenia.manager.OnAdDisplayListener;
import com.lanritro.libchannel.DataPoint;
import com.lanritro.libchannel.IAdListener;

/**
 * 实现了当贝广告平台的回调
 */
public class DBAdListenerAdapter implements OnAdDisplayListener{
    private IAdListener listener;
    /**
     * The listener must not be null, because every callback calls it without a check.
     */
    DBAdListenerAdapter(IAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFetch() {
        Log.d("dangbei-Ad","onFetch: ");
        listener.onAdLoaded();
        DataPoint.uploadAnalysisTwoPara(18,9);
    }

    @Override
    public void onDisplaying() {
        Log.d("dangbei Ad", "onDisplaying: ");
        listener.onAdStarted();
        DataPoint.uploadAnalysisTwoPara(18,10);
    }

    @Override
    public void onFailed(Throwable throwable) {
        Log.d("dangbei Ad", "onFailed: "+throwable.getMessage());
        listener.onAdError();
        DataPoint.uploadAnalysisTwoPara(18,11);
    }

    @Override
    public void onFinished() {
        Log.d("dangbei Ad", "onFinished: ");
        listener.onAdComplete();
        DataPoint.uploadAnalysisTwoPara(18,12);
    }

    @Override
    public void onClosed() {
        Log.d("dangbei Ad", "onClosed: ");
        // Unlike onFinished, this and the later completion events upload no data point.
        listener.onAdComplete();
    }

    @Override
    public void onTerminated() {
        Log.d("dangbei Ad", "onTerminated: ");
        listener.onAdComplete();
    }

    @Override
    public void onSkipped() {
        Log.d("dangbei Ad", "onSkipped: ");
        listener.onAdComplete();
    }

    @Override
    public void onTriggered() {
        Log.d("dangbei Ad", "onTriggered: ");
        listener.onAdComplete();
    }
}
