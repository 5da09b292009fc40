/*
 * Forwards drawing, alpha, bounds, dither, state, level, opacity and intrinsic size to a wrapped
 * Drawable, so it can be used wherever a Drawable is expected. Bounds are passed on and also
 * recorded on the wrapper itself. Color filters are ignored.
 */
package com.quatatia.util;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class DrawableWrapper extends Drawable {
    private Drawable delegate;

    public DrawableWrapper(Drawable delegate) {
        this.delegate = delegate;
    }

    @Override
    public void draw(Canvas canvas) {
        this.delegate.draw(canvas);
    }

    @Override
    public void setAlpha(int alpha) {
        this.delegate.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return this.delegate.getOpacity();
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        this.delegate.setBounds(bounds);
        super.onBoundsChange(bounds);
    }

    @Override
    public void invalidateSelf() {
        this.delegate.invalidateSelf();
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        // The delegate gets the bounds first, then super records them. super.setBounds calls
        // onBoundsChange when the bounds differ, which passes them to the delegate again.
        this.delegate.setBounds(left, top, right, bottom);
        super.setBounds(left, top, right, bottom);
    }

    @Override
    public void setBounds(Rect bounds) {
        this.delegate.setBounds(bounds);
        super.setBounds(bounds);
    }

    @Override
    public void setDither(boolean dither) {
        this.delegate.setDither(dither);
        super.setDither(dither);
    }

    @Override
    public boolean isStateful() {
        return this.delegate.isStateful();
    }

    @Override
    public boolean setState(int[] stateSet) {
        return this.delegate.setState(stateSet);
    }

    @Override
    public int[] getState() {
        // Returns the delegate's state array, not the wrapper's own.
        return this.delegate.getState();
    }

    @Override
    public boolean onLevelChange(int level) {
        // Level and state changes go through the delegate's public setters, whose result reports
        // whether the delegate changed.
        return this.delegate.setLevel(level);
    }

    @Override
    public boolean onStateChange(int[] stateSet) {
        return this.delegate.setState(stateSet);
    }

    @Override
    public int getIntrinsicWidth() {
        return this.delegate.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return this.delegate.getIntrinsicHeight();
    }
}
