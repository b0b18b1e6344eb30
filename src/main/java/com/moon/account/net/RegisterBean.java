/*
 * The JSON body of AccountApi.register: the phone to bind, its SMS code, a password and the guest
 * uid.
 */
package com.moon.account.net;

public class RegisterBean {
    public String phone;
    public String password;
    public String code;
    public long uid;

    public RegisterBean(String phone, String password, String code, long uid) {
        this.phone = phone;
        this.password = password;
        this.code = code;
        this.uid = uid;
    }
}
