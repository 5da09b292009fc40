package com.lorlenor.listener;

import android.graphics.drawable.Drawable;

/**
 * Implementations return a Drawable built for the given width.
 */
public interface DrawableCachable {
    public Drawable genDrawable(int width);

    /** Fills the cache. */
    public void build();

    /** A free drawable of this type, or null when every slot is taken. */
    public Drawable getDrawable(int dataType);

    /** Hands a drawable of this type back to the cache. */
    public void giveBack(Drawable drawable, int dataType);
}
