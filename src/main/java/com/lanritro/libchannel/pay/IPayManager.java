/*
 * Base for payment handlers: the constructor keeps the result callback for subclasses, which start
 * payments and consume activity results.
 */
package com.lanritro.libchannel.pay;

import android.app.Activity;
import android.content.Intent;

/**
 * 如何使用这个类？
 * 在Activity的onResult函数中调用dispatchActivityResult，然后传入requestCode、resultCode、data就可以。
 * 参考：
 * 创建的时候，传入IPayResult实现，用于回调。
 * 在需要支付的时候调用startPay，参照PayItem的复用来初始化PayItem结构体
 */
public abstract class IPayManager {
    /**
     * Set only in the constructor; subclasses report each payment's outcome through it.
     */
    protected IPayResult payResult;

    public IPayManager(IPayResult payResult){
        this.payResult = payResult;
    }

    /**
     * 处理支付的Result。
     */
   public abstract boolean dispatchActivityResult(int requestCode, int resultCode, Intent data);

   public abstract void startPay(Activity activity, PayItem payItem);
}
