/*
 * Declares static native methods that pass login, logout and sound-switch events to native code.
 */
package com.core;

public class JniCall {
    public static native void loginSuccess(int uid, String token);
    public static native void loginOut();
    public static native void ChangeVoice(boolean open);
}
