/*
 * A clickable span that colors its text with R.color.n and draws no underline, because
 * updateDrawState replaces ClickableSpan's default styling; clicks do nothing.
 */
package com.evtania.util;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.tan.R;

public class ShuoMClickableSpan extends ClickableSpan {

    String string;
    Context context;

    public ShuoMClickableSpan() {

    }

    public ShuoMClickableSpan(String s) {
        super();
        string = s;

    }

    public ShuoMClickableSpan(String s, Context cont) {
        super();
        string = s;
        context = cont;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // context is set only by the two-argument constructor; a span built any other way throws
        // NullPointerException here when drawn.
        ds.setColor(context.getResources().getColor(R.color.n));
    }

    @Override
    public void onClick(View widget) {
    }
}
