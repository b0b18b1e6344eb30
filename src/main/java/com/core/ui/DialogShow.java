/*
 * Static helpers that create a new dialog fragment on each call and show it. The bind and feedback
 * dialogs go on blmt.mInstance's fragment manager, and the phone-bind dialog goes on the manager
 * passed in; BindDialog passes its child manager.
 */
package com.core.ui;

import android.app.FragmentManager;
import android.util.Log;

import com.lqd.blmt.blmt;
import com.lanritro.libchannel.InitUtil;

//用于显示所有的dialog
public class DialogShow {

    public static void showBindDialog() {
        BindDialog bindDialog = new BindDialog();
        bindDialog.show(blmt.mInstance.getFragmentManager(), "gt");
        Log.d("datapoint", InitUtil.getInstance().getLoginType() + "");
    }

    public static void showPhoneBind(FragmentManager fragmentManager) {
        PhoneBindDialog dialog = new PhoneBindDialog();
        dialog.show(fragmentManager, "sd");
    }

    public static void showFeedbackDialog() {
        FeedbackDialog feedbackDialog = new FeedbackDialog();
        feedbackDialog.show(blmt.mInstance.getFragmentManager(), "gt");
    }
}
