package com.moon.account.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.lanritro.libchannel.InitUtil;
import com.tm.blmt.R;

/**
 * The privacy tips of the first start. Agreeing stores that they were read; either button closes
 * the dialog, and whoever shows it reads InitUtil.isOpenFirst() to tell the answers apart.
 */
public class FirstOpenAppTipsDialog extends Dialog {

    private FirstOpenAppTipsDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_first_open_tips);
        findViewById(R.id.btn_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InitUtil.getInstance().setOpenFirst(false);
                dismiss();
            }
        });
        findViewById(R.id.btn_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public FirstOpenAppTipsDialog create() {
            return new FirstOpenAppTipsDialog(context);
        }
    }
}
