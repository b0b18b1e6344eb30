/*
 * A plain dialog titled with the agreement and privacy heading. Its constructor is private, so the
 * nested Builder's create is the only way to get one.
 */
package com.moon.account.Dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * The user agreement and privacy policy.
 */
public class AgreementDialog extends Dialog {

    private AgreementDialog(Context context) {
        super(context);
        setTitle("用户协议与隐私政策");
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public AgreementDialog create() {
            return new AgreementDialog(context);
        }
    }
}
