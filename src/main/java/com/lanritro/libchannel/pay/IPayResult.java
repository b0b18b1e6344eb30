/*
 * Callback with one method for a successful payment and one for a failed one.
 */
package com.lanritro.libchannel.pay;

public interface IPayResult {
    void onPaySuccess();
    void onPayFailed();
}
