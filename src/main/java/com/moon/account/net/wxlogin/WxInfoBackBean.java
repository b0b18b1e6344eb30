package com.moon.account.net.wxlogin;

/**
 * newRegister is false when the WeChat user already had an account, which then keeps it.
 */
public class WxInfoBackBean {
    public long uid;
    public String openid;
    public boolean newRegister;
}
