// Stand-in for the billing channel's pay manager: it answers every purchase unpaid.
package com.lanritro.libaimichannel;

import android.app.Activity;
import android.content.Intent;

import com.lanritro.libchannel.pay.IPayManager;
import com.lanritro.libchannel.pay.IPayResult;
import com.lanritro.libchannel.pay.PayItem;

/**
 * Stand-in for the billing channel's pay manager (a billing service, not rebuilt here). It takes
 * each purchase and answers unpaid: nothing is ever charged.
 */
public class AiMiPayManager extends IPayManager {

    public AiMiPayManager(IPayResult payResult) {
        super(payResult);
    }

    @Override
    public boolean dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void startPay(Activity activity, PayItem payItem) {
        System.out.println("pay stand-in: " + payItem.name + " " + payItem.priceRmb + " -> unpaid");
        payResult.onPayFailed();
    }
}
