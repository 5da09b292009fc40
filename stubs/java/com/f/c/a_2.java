/**
 * Stand-in for an obfuscated nineoldandroids-style ViewHelper (com.f.c.a_2): static view property access.
 * a(View)=getScaleX, b/c(View, float)=setPivotX/Y, g/h(View, float)=setScaleX/Y.
 */
package com.f.c;

import android.view.View;

public final class a_2 {
    private a_2() {
    }

    public static float a(View view) {
        return view.getScaleX();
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
}
