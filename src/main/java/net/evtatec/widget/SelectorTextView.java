/*
 * A TextView whose background and text colors per state come from XML attributes. Each constructor
 * hands the view, its attributes and, when given, defStyle to SpeedySelectorDelegate.create. The
 * delegate it returns is kept in a field. Only the constructors that take attributes exist.
 */
package net.evtatec.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import net.evtatec.widget.listener.GeneralSelector;
import net.evtatec.widget.listener.impl.SpeedySelectorDelegate;

public class SelectorTextView extends TextView implements GeneralSelector {

    SpeedySelectorDelegate delegate;

    public SelectorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        delegate = SpeedySelectorDelegate.create(this, attrs);
    }

    public SelectorTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        delegate = SpeedySelectorDelegate.create(this, attrs, defStyle);
    }

}
