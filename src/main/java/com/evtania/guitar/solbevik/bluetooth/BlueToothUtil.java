/*
 * Decodes byte buffers of signed 16-bit little-endian samples into floats, and holds two public
 * static indices that start at -1.
 */
package com.evtania.guitar.solbevik.bluetooth;

import java.text.SimpleDateFormat;

/**
 * 描述:蓝牙Blelib工具类
 */
public class BlueToothUtil {
    public static int indexA = -1;
    public static int indexB = -1;
    private static final ThreadLocal<SimpleDateFormat> dateFormat = new ThreadLocal<>();

    //解析数组
    public static float[] bytesToFloats(byte[] src, int srcOffset, float[] dst, int dstOffset, int count) {
        for (int i = 0; i < count; ++i) {
            // Each step reads two bytes (low byte masked, high byte keeping its sign) and scales
            // them; bytes 0x00,0x40 give 16384 * 3.051851E-5 ≈ 0.5. The source needs 2 * count
            // bytes from srcOffset.
            dst[i + dstOffset] = (float) ((src[srcOffset++] & 255) | src[srcOffset++] << 8) * 3.051851E-5F;
        }

        return dst;
    }
}
