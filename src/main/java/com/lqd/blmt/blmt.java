package com.lqd.blmt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.drarevo.bill.Bill;
import com.lanritro.libaimichannel.AiMiPayManager;
import com.lanritro.libchannel.pay.IPayManager;
import com.lanritro.libchannel.pay.IPayResult;
import com.lanritro.libchannel.pay.PayItem;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The game activity. The game is native code (libblmt) drawn on the engine's GL thread; Java
 * reaches it through the natives of JniCall and Bill.
 */
public class blmt extends Activity {
    public static blmt mInstance;

    /** Tasks for the game's GL thread, one after another, never on the UI thread. */
    private static final ExecutorService glThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "GLThread");
            thread.setDaemon(true);
            return thread;
        }
    });

    static {
        System.loadLibrary("blmt");
    }

    private IPayManager payManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInstance = this;
        payManager = new AiMiPayManager(new IPayResult() {
            @Override
            public void onPaySuccess() {
                Bill.setPayOK();
            }

            @Override
            public void onPayFailed() {
                Bill.setPayFail();
            }
        });
        Bill.onCreate();
    }

    public void runOnGLThread(Runnable task) {
        glThread.execute(task);
    }

    public static void startPay(PayItem payItem) {
        mInstance.payManager.startPay(mInstance, payItem);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        payManager.dispatchActivityResult(requestCode, resultCode, data);
    }
}
