package com.moon.account.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class DeviceInfo {
    public static boolean isNetworkAvailable(Context context) {
        return !"NONE".equals(checkNetworkInfo(context));
    }

    /** The type of the connected network, such as "WIFI" or "ETHERNET", or "NONE" without one. */
    public static String checkNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        return info.getTypeName();
    }
}
