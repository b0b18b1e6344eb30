/*
 * Links native payment code with Java. onCreate reports the platform version, the pay UI choice
 * and the chosen billing SDK through native setters. pay sends the item id through a Handler to
 * blmt.startPay. dummySuccess and dummyFail report the result back to native code and show a
 * toast.
 */
package com.drarevo.bill;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lqd.blmt.blmt;
import com.lanritro.libchannel.pay.PayItem;

public class Bill {
    /**
     * A static int that is public; the code shown here never reads it.
     */
    static public int type = 2;

    public static boolean isUseInfobip = false;
    public static boolean isUseAiMi = false;
    public static JiFeiSdkType sdkType = JiFeiSdkType.SDK_NONE;

    public enum JiFeiSdkType {
        SDK_NONE,
        SDK_INFOBIP,
        SDK_AIMI,
        SDK_OTHER,
        SDK_MAX,
    };


    public static void onCreate() {
        // Below API 11 (HONEYCOMB), native code is told the version is low.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            setVersionLow();
        }
        setUsePayUI(1);

        // The choice depends on the isUseInfobip flag, which is false by default, so the AIMI
        // branch runs and isUseAiMi becomes true.
        if (isUseInfobip) {
            sdkType = JiFeiSdkType.SDK_INFOBIP;
        }
        else {
            isUseAiMi = true;
            sdkType = JiFeiSdkType.SDK_AIMI;
        }
        // Native code receives the enum ordinal: SDK_INFOBIP gives 1 and SDK_AIMI gives 2.
        // Reordering the enum changes the numbers native code sees.
        setJiFeiSDK(sdkType.ordinal());
    }

    public static native void setUsePayUI(int useUI);
    public static native void setGuoJia(int guojia);
    public static native void setVersionLow();
    public static native void setPayOK();
    public static native void setPayFail();
    public static native void setYunYingShang(int type);
    public static native void setJiFeiSDK(int type);

    @SuppressLint("HandlerLeak")
    static Handler msgDlgHandler = new Handler() {
        public void handleMessage(Message msg) {

            if(msg.what == 1) {
                // arg1 is the item's id, its key in PayItem.payItems.
                blmt.startPay(PayItem.payItems.get(msg.arg1));
            }
        }
    };

    public static void pay(int payNo) {
        // Reuses a pooled Message; what = 1 is the only code handleMessage acts on.
        Message msg = Message.obtain();
        msg.what = 1;
        msg.arg1 = payNo;
        msgDlgHandler.sendMessage(msg);
    }



    public static void dummySuccess() {
        try {
            // setPayOK runs on a new background thread. The toast is posted to the UI thread,
            // because a Toast must be shown from a thread with a looper. The try/catch covers only
            // starting the thread, not its run.
            new Thread() {
                @Override
                public void run() {
                    System.out.println("show ad success");
                    setPayOK();
                    blmt.mInstance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(blmt.mInstance, "show ad Success", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }.start();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    public static void dummyFail() {
        try {
            new Thread() {
                @Override
                public void run() {
                    System.out.println("show ad fail");
                    // Same pattern as dummySuccess, but it reports a failure to native code and
                    // uses the short toast duration.
                    setPayFail();
                    blmt.mInstance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(blmt.mInstance, "show ad fail", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }.start();
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    public static void onQuitAdv() {
    }

    public static void onGameExit() {
        System.out.println("game exit");
    }

    public static void startAdv() {
        System.out.println("---------startAdv---------");
    }



}
