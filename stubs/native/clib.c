/*
 * Stand-in for the app's native library "clib" (mylib.CLib). It stores and reads the sheet bytes at the
 * paths its callers give: sheet data as <dir>/<ypid>.yp, page images as <dir>/<ypid>_<page>_.yp (the
 * names com.evtania.util.FileUtil.writeCacheFile writes and isCacheComplete checks). The paid state is never kept: get_is_paid
 * answers unpaid whatever was set. URLs that the real library hides are not held here: empty strings.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static void path_of(JNIEnv *env, jstring dir, const char *name, char *out, size_t n) {
    const char *d = dir ? (*env)->GetStringUTFChars(env, dir, NULL) : NULL;
    snprintf(out, n, "%s%s%s", d ? d : ".", (d && *d && d[strlen(d) - 1] == '/') ? "" : "/", name);
    if (d) (*env)->ReleaseStringUTFChars(env, dir, d);
}

static jbyteArray read_file(JNIEnv *env, const char *path) {
    FILE *f = fopen(path, "rb");
    if (!f) return NULL;
    fseek(f, 0, SEEK_END);
    long len = ftell(f);
    fseek(f, 0, SEEK_SET);
    char *buf = malloc(len > 0 ? len : 1);
    size_t got = fread(buf, 1, len, f);
    fclose(f);
    jbyteArray out = (*env)->NewByteArray(env, (jsize) got);
    (*env)->SetByteArrayRegion(env, out, 0, (jsize) got, (const jbyte *) buf);
    free(buf);
    return out;
}

static void write_file(JNIEnv *env, jint id, jbyteArray bytes, jstring dir) {
    char name[64], path[4096];
    if (!bytes) return;
    snprintf(name, sizeof name, "%d.yp", (int) id);
    path_of(env, dir, name, path, sizeof path);
    FILE *f = fopen(path, "wb");
    if (!f) return;
    jsize len = (*env)->GetArrayLength(env, bytes);
    jbyte *b = (*env)->GetByteArrayElements(env, bytes, NULL);
    fwrite(b, 1, len, f);
    (*env)->ReleaseByteArrayElements(env, bytes, b, JNI_ABORT);
    fclose(f);
}

static jbyteArray read_yp(JNIEnv *env, jint id, jstring dir) {
    char name[64], path[4096];
    snprintf(name, sizeof name, "%d.yp", (int) id);
    path_of(env, dir, name, path, sizeof path);
    return read_file(env, path);
}

static jbyteArray read_img(JNIEnv *env, jint id, jint page, jstring dir) {
    char name[64], path[4096];
    snprintf(name, sizeof name, "%d_%d_.yp", (int) id, (int) page);
    path_of(env, dir, name, path, sizeof path);
    return read_file(env, path);
}

JNIEXPORT void JNICALL Java_mylib_CLib_writeYpFile__I_3BLjava_lang_String_2(JNIEnv *env, jclass c, jint id, jbyteArray bytes, jstring dir) { write_file(env, id, bytes, dir); }
JNIEXPORT void JNICALL Java_mylib_CLib_writeYpFile__I_3BLjava_lang_String_2Ljava_lang_String_2(JNIEnv *env, jclass c, jint id, jbyteArray bytes, jstring dir, jstring b) { write_file(env, id, bytes, dir); }
JNIEXPORT jbyteArray JNICALL Java_mylib_CLib_readYpFile__I_3BLjava_lang_String_2(JNIEnv *env, jclass c, jint id, jbyteArray key, jstring dir) { return read_yp(env, id, dir); }
JNIEXPORT jbyteArray JNICALL Java_mylib_CLib_readYpFile__I_3BLjava_lang_String_2Ljava_lang_String_2(JNIEnv *env, jclass c, jint id, jbyteArray key, jstring dir, jstring d) { return read_yp(env, id, dir); }
JNIEXPORT jbyteArray JNICALL Java_mylib_CLib_readImgFile__IILjava_lang_String_2(JNIEnv *env, jclass c, jint id, jint page, jstring dir) { return read_img(env, id, page, dir); }
JNIEXPORT jbyteArray JNICALL Java_mylib_CLib_readImgFile__IILjava_lang_String_2Ljava_lang_String_2(JNIEnv *env, jclass c, jint id, jint page, jstring dir, jstring d) { return read_img(env, id, page, dir); }
JNIEXPORT jboolean JNICALL Java_mylib_CLib_get_1is_1paid(JNIEnv *env, jclass c, jstring status) { return JNI_FALSE; }
JNIEXPORT void JNICALL Java_mylib_CLib_set_1is_1paid(JNIEnv *env, jclass c, jboolean paid, jstring status) { }
JNIEXPORT jstring JNICALL Java_mylib_CLib_getUrl(JNIEnv *env, jclass c, jint id) { return (*env)->NewStringUTF(env, ""); }
JNIEXPORT jstring JNICALL Java_mylib_CLib_getUrl2(JNIEnv *env, jclass c) { return (*env)->NewStringUTF(env, ""); }
