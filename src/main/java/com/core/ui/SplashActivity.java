/*
 * Shows a splash ad before launching the blmt game activity, after first checking the network and
 * whether this is the first launch. Without a network it only offers an exit dialog. On first
 * launch it shows the privacy tips dialog and waits until that dialog is dismissed before setting
 * up the ad. Ad setup always runs init, createSplashAdController, loadIntoView and startAd in that
 * order, and the IAdListener callbacks onAdError and onAdComplete both call startGame.
 */
package com.core.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.lqd.blmt.blmt;
import com.moon.account.Dialog.AgreementDialog;
import com.moon.account.Dialog.FirstOpenAppTipsDialog;
import com.moon.account.util.DeviceInfo;
import com.lanritro.libchannel.ChannelAdManager;
import com.lanritro.libchannel.IAdController;
import com.lanritro.libchannel.IAdListener;
import com.lanritro.libchannel.InitUtil;
import com.tm.blmt.R;

public class SplashActivity extends Activity implements IAdListener {

    private IAdController splashAdController;

    private FirstOpenAppTipsDialog firstOpenAppTipsDialog = null;

    private AgreementDialog agreementDialog = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        ViewGroup adRoot = findViewById(R.id.adRoot);
        // With no network nothing else is set up, so splashAdController stays null and onKeyDown
        // returns false for Enter and center.
        if(!DeviceInfo.isNetworkAvailable(this)) {
            showNoNetDialog();
        } else {
            agreementDialog = new AgreementDialog.Builder(this).create();
            firstOpenAppTipsDialog = new FirstOpenAppTipsDialog.Builder(this).create();

            // On first launch the ad waits until the tips dialog closes; otherwise it starts right
            // away.
            if (InitUtil.getInstance().isOpenFirst()) {
                if (!firstOpenAppTipsDialog.isShowing()){
                    if (firstOpenAppTipsDialog != null){
                        firstOpenAppTipsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // isOpenFirst is checked again on dismiss: if it still reports a
                                // first launch the process exits, otherwise the ad flow starts.
                                if (InitUtil.getInstance().isOpenFirst()) {
                                    System.exit(0);
                                } else {
                                    ChannelAdManager.getInstance().init(SplashActivity.this);
                                    splashAdController = ChannelAdManager.getInstance().createSplashAdController();
                                    splashAdController.loadIntoView(SplashActivity.this, adRoot);
                                    splashAdController.startAd(SplashActivity.this);
                                }
                            }
                        });

                        firstOpenAppTipsDialog.show();
                        Toast.makeText(this,"首次进入请先阅读隐私指引",Toast.LENGTH_LONG).show();
                    }
                }
            }else{
                ChannelAdManager.getInstance().init(this);
                splashAdController = ChannelAdManager.getInstance().createSplashAdController();
                splashAdController.loadIntoView(this, adRoot);
                splashAdController.startAd(this);
            }

        }

    }

    private void showNoNetDialog() {
        // The dialog cannot be cancelled, so its only way out is the exit button, which finishes
        // the activity and ends the process.
        new AlertDialog.Builder(this).setMessage("网络连接已断开，请检查网络连接")
                .setCancelable(false).setNegativeButton("退出游戏", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SplashActivity.this.finish();
                System.exit(0);
            }
        }).show();
    }

    private void startGame() {
        Intent intent = new Intent(this, blmt.class);
        startActivity(intent);
        // finish removes the splash from the back stack, so pressing back in the game does not
        // return here.
        finish();
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdStarted() {
    }

    @Override
    public void onAdError() {
        // A failed ad still leads into the game, the same as a completed one.
        startGame();
    }

    @Override
    public void onAdComplete() {
        startGame();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER ||
                keyCode == KeyEvent.KEYCODE_ENTER) {

            // The controller is null until the ad is set up, either with no network or while the
            // first-launch dialog is still open, so these keys are left unhandled then.
            if (splashAdController == null) {
                return false;
            }
            return splashAdController.onKeyDown(keyCode, event);
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //拦截屏蔽掉返回键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The restart is forwarded to the ad controller only once the controller exists.
        if (splashAdController != null) {
            splashAdController.onActivityRestart();
        }
    }
}
