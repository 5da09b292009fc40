/*
 * Marks text as clickable without styling it. The empty updateDrawState skips ClickableSpan's
 * default link color and underline, and onClick takes no action.
 */
package com.evtania.util;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class ShuoBlackClickableSpan extends ClickableSpan {

    String string;
    Context context;

    public ShuoBlackClickableSpan() {

    }

    public ShuoBlackClickableSpan(String s) {
        super();
        string = s;

    }

    public ShuoBlackClickableSpan(String s, Context cont) {
        super();
        string = s;
        context = cont;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
    }

    @Override
    public void onClick(View widget) {
    }
}
