/*
 * Stand-in for the native game (libblmt), which is not in this repo. It implements every native
 * of com.core.JniCall and com.drarevo.bill.Bill by printing the call and its arguments on
 * Java's System.out, so that runs and tests see what reached the game.
 */
#include <jni.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *text) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jfieldID field = (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;");
    jobject out = (*env)->GetStaticObjectField(env, system, field);
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println",
                                            "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, text));
}

static void say_int(JNIEnv *env, const char *call, jint value) {
    char text[128];
    snprintf(text, sizeof text, "native %s(%d)", call, (int) value);
    say(env, text);
}

JNIEXPORT void JNICALL Java_com_core_JniCall_loginSuccess(JNIEnv *env, jclass cls, jint uid, jstring token) {
    const char *chars = (*env)->GetStringUTFChars(env, token, NULL);
    char text[256];
    snprintf(text, sizeof text, "native JniCall.loginSuccess(%d, %s)", (int) uid, chars);
    (*env)->ReleaseStringUTFChars(env, token, chars);
    say(env, text);
}

JNIEXPORT void JNICALL Java_com_core_JniCall_loginOut(JNIEnv *env, jclass cls) {
    say(env, "native JniCall.loginOut()");
}

JNIEXPORT void JNICALL Java_com_core_JniCall_ChangeVoice(JNIEnv *env, jclass cls, jboolean open) {
    say(env, open ? "native JniCall.ChangeVoice(true)" : "native JniCall.ChangeVoice(false)");
}

JNIEXPORT void JNICALL Java_com_drarevo_bill_Bill_setUsePayUI(JNIEnv *env, jclass cls, jint useUI) {
    say_int(env, "Bill.setUsePayUI", useUI);
}

JNIEXPORT void JNICALL Java_com_drarevo_bill_Bill_setGuoJia(JNIEnv *env, jclass cls, jint guojia) {
    say_int(env, "Bill.setGuoJia", guojia);
}

JNIEXPORT void JNICALL Java_com_drarevo_bill_Bill_setVersionLow(JNIEnv *env, jclass cls) {
    say(env, "native Bill.setVersionLow()");
}

JNIEXPORT void JNICALL Java_com_drarevo_bill_Bill_setPayOK(JNIEnv *env, jclass cls) {
    say(env, "native Bill.setPayOK()");
}

JNIEXPORT void JNICALL Java_com_drarevo_bill_Bill_setPayFail(JNIEnv *env, jclass cls) {
    say(env, "native Bill.setPayFail()");
}

JNIEXPORT void JNICALL Java_com_drarevo_bill_Bill_setYunYingShang(JNIEnv *env, jclass cls, jint type) {
    say_int(env, "Bill.setYunYingShang", type);
}

JNIEXPORT void JNICALL Java_com_drarevo_bill_Bill_setJiFeiSDK(JNIEnv *env, jclass cls, jint type) {
    say_int(env, "Bill.setJiFeiSDK", type);
}
