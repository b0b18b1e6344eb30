package com.moon.account.net;

/**
 * The account a registration or a login gives.
 */
public class RegisterBackBean {
    public long uid;
    public String token;
}
