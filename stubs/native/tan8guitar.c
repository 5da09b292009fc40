/*
 * Stand-in for the app's native library "tan8guitar" (com.evtania.util.NativeUtil). The real library hides
 * keys and titles in native code; this stand-in holds none of them: each method returns an empty string.
 */
#include <jni.h>

static jstring empty(JNIEnv *env) { return (*env)->NewStringUTF(env, ""); }

JNIEXPORT jstring JNICALL Java_com_evtania_util_NativeUtil_getGtpPassword(JNIEnv *env, jobject self) { return empty(env); }
JNIEXPORT jstring JNICALL Java_com_evtania_util_NativeUtil_getMd5Key(JNIEnv *env, jobject self) { return empty(env); }
JNIEXPORT jstring JNICALL Java_com_evtania_util_NativeUtil_getGPadTitle(JNIEnv *env, jobject self) { return empty(env); }
JNIEXPORT jstring JNICALL Java_com_evtania_util_NativeUtil_getMidiTitle(JNIEnv *env, jobject self) { return empty(env); }
