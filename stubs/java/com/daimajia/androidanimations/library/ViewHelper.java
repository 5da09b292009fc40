/**
 * Stand-in for the nineoldandroids-style ViewHelper the app calls through AndroidViewAnimations: static view
 * property access under short names. a(View)=getScaleX, a(View,float)=setAlpha, b/c=setPivotX/Y,
 * g/h=setScaleX/Y, i=setTranslationX.
 */
package com.daimajia.androidanimations.library;

import android.view.View;

public final class ViewHelper {
    private ViewHelper() {
    }

    public static float a(View view) {
        return view.getScaleX();
    }

    public static void a(View view, float alpha) {
        view.setAlpha(alpha);
    }

    public static void b(View view, float pivotX) {
        view.setPivotX(pivotX);
    }

    public static void c(View view, float pivotY) {
        view.setPivotY(pivotY);
    }

    public static void g(View view, float scaleX) {
        view.setScaleX(scaleX);
    }

    public static void h(View view, float scaleY) {
        view.setScaleY(scaleY);
    }

    public static void i(View view, float translationX) {
        view.setTranslationX(translationX);
    }
}
