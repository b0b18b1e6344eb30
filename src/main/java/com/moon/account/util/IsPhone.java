package com.moon.account.util;

import java.util.regex.Pattern;

public class IsPhone {
    /** Mainland China mobile numbers: 11 digits, starting 13 to 19. */
    private static final Pattern CHINA_PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isChinaPhone(String phone) {
        return phone != null && CHINA_PHONE.matcher(phone).matches();
    }
}
