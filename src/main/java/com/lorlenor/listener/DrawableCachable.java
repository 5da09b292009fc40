package com.lorlenor.listener;

import android.graphics.drawable.Drawable;

/**
 * Implementations return a Drawable built for the given width.
 */
public interface DrawableCachable {
    public Drawable genDrawable(int width);
}
