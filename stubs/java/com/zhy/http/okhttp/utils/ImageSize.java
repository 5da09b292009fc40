/** Stand-in for okhttputils' ImageSize: a width ({@code a}) and height ({@code b}) pair. */
package com.zhy.http.okhttp.utils;

public class ImageSize {
    public int a;
    public int b;

    public ImageSize(int width, int height) {
        this.a = width;
        this.b = height;
    }

    @Override
    public String toString() {
        return "ImageSize{width=" + a + ", height=" + b + "}";
    }
}
