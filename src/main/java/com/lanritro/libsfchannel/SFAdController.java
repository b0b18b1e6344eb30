/*
 * Embeds a HiAdView that fills the caller's container and starts it, wrapping the channel listener
 * so SDK callbacks reach it. loadIntoView must run before startAd, which throws while no view
 * exists.
 */
package com.lanritro.libsfchannel;

import android.content.Context;
import android.view.ViewGroup;

import com.hi3w.hisdk.HiAdView;
import com.lanritro.libchannel.IAdController;
import com.lanritro.libchannel.IAdListener;

/**
 * 广告控制
 */

public class SFAdController implements IAdController {

    private HiAdView hiAdView;

    public SFAdController(){

    }

    @Override
    public void loadIntoView(Context context, ViewGroup viewGroup){
        // Each call creates a fresh view and replaces this reference, so startAd drives only the
        // most recently added view.
        this.hiAdView = new HiAdView(context);
        viewGroup.addView(this.hiAdView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void startAd(IAdListener listener){
        if(this.hiAdView == null)
            throw new NullPointerException("未初始化hiAdView");

        this.hiAdView.start(1, new SFAdListenerAdapter(listener));
    }

}
