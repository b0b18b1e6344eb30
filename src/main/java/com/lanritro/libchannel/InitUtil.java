/*
 * Keeps the player's login and first-start state in a private SharedPreferences file behind one
 * instance; init must run before getInstance returns anything but null. Setters use apply, so a
 * value is visible in memory at once and reaches disk later. The two bind methods write the id,
 * uid and login type in one edit, so the three change together.
 */
package com.lanritro.libchannel;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The stored user and app state. Login type: 0 logged out, 1 phone, 2 WeChat, 3 guest.
 */
public class InitUtil {
    private static InitUtil instance;

    private final SharedPreferences prefs;

    private InitUtil(Context context) {
        prefs = context.getSharedPreferences("init_util", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // Holding the application context keeps the instance from pinning the activity or service
        // that called init.
        instance = new InitUtil(context.getApplicationContext());
    }

    public static InitUtil getInstance() {
        return instance;
    }

    public boolean isOpenFirst() {
        // Defaults to true, so a fresh install counts as a first start until setOpenFirst(false)
        // is stored.
        return prefs.getBoolean("open_first", true);
    }

    public void setOpenFirst(boolean openFirst) {
        prefs.edit().putBoolean("open_first", openFirst).apply();
    }

    public int getLoginType() {
        return prefs.getInt("login_type", 0);
    }

    public void setLoginType(int loginType) {
        prefs.edit().putInt("login_type", loginType).apply();
    }

    public long getUid() {
        return prefs.getLong("uid", 0);
    }

    public void setUid(long uid) {
        prefs.edit().putLong("uid", uid).apply();
    }

    public String getAccount() {
        return prefs.getString("account", "");
    }

    public String getWxOpenId() {
        return prefs.getString("wx_openid", "");
    }

    /** A bound phone: the account is no longer a guest. */
    public void initUserInfo(String phone, long uid) {
        prefs.edit().putString("account", phone).putLong("uid", uid).putInt("login_type", 1).apply();
    }

    /** A bound WeChat: the account is no longer a guest. */
    public void initWxUserInfo(String openid, long uid) {
        prefs.edit().putString("wx_openid", openid).putLong("uid", uid).putInt("login_type", 2).apply();
    }

    public void clearUserInfo() {
        // With the keys gone, the getters fall back to their defaults: uid 0, login type 0 (logged
        // out), and an empty account and openid.
        prefs.edit().remove("account").remove("wx_openid").remove("uid").remove("login_type").apply();
    }
}
