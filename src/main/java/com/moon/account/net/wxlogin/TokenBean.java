/*
 * What AccountApi.getWxToken returns: the token for WeChat API calls.
 */
package com.moon.account.net.wxlogin;

public class TokenBean {
    public String accessToken;
}
