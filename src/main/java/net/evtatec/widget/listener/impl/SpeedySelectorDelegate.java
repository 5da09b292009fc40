package net.evtatec.widget.listener.impl;

import android.util.AttributeSet;
import android.widget.TextView;

import net.evtatec.widget.listener.GeneralSelector;

/**
 * Entry point of the selector widgets: reads the state attributes of a view and applies the
 * state background (and, for text views, the state text colors) to it.
 */
public final class SpeedySelectorDelegate {

    final SelectorMode mode;
    final BackgroundDelegate<?> delegate;

    private SpeedySelectorDelegate(SelectorMode mode, BackgroundDelegate<?> delegate) {
        this.mode = mode;
        this.delegate = delegate;
    }

    public static <GENERAL extends TextView & GeneralSelector> SpeedySelectorDelegate create(GENERAL view, AttributeSet attributeSet) {
        return create(view, attributeSet, 0);
    }

    public static <GENERAL extends TextView & GeneralSelector> SpeedySelectorDelegate create(GENERAL view, AttributeSet attributeSet, int defStyle) {
        return new SpeedySelectorDelegate(SelectorMode.GENERAL, new GeneralDelegate<GENERAL>(view, attributeSet, defStyle, 0));
    }
}
