/*
 * Shows a splash ad from DangbeiAdManager. loadIntoView must run first: it fills the container
 * with a placeholder image and creates the ad container. startAd then waits 2000 ms on the main
 * looper, routes ad events through DBAdListenerAdapter, opens the ad and hides the placeholder.
 */
package com.lanritro.libhschannel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dangbei.euthenia.manager.DangbeiAdManager;
import com.dangbei.euthenia.ui.IAdContainer;
import com.lanritro.libchannel.IAdController;
import com.lanritro.libchannel.IAdListener;
import com.lanritro.libdbchannel.R;

public class DBAdController implements IAdController {

    private IAdContainer adContainer;
    private ImageView loadingImg;

    @Override
    public void loadIntoView(Context context, ViewGroup container) {
        loadingImg = new ImageView(context);
        loadingImg.setImageResource(R.drawable.img_dangbei);
        container.addView(loadingImg, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adContainer = DangbeiAdManager.getInstance().createSplashAdContainer(context);
        adContainer.setTimeOut(10);
    }

    @Override
    public void startAd(final IAdListener listener) {
        // Without a prior loadIntoView, startAd does nothing and the listener is never called.
        if (adContainer != null) {
            //延时2秒加载广告
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The adapter is attached before open, so events raised by open reach the
                    // listener.
                    adContainer.setOnAdDisplayListener(new DBAdListenerAdapter(listener));
                    adContainer.open();
                    loadingImg.setVisibility(View.GONE);
                }
            }, 2000);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Always false, so key events are never consumed here.
        return false;
    }

    @Override
    public void onActivityRestart() {

    }
}
