/*
 * Declares four string getters implemented in native code; getMd5Key feeds the download token.
 */
package com.evtania.util;

public class NativeUtil {
    public native String getGtpPassword();

    public native String getMd5Key();

    public native String getGPadTitle();

    public native String getMidiTitle();
}
