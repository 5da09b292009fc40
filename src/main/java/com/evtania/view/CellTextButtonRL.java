/*
 * A FrameLayout-based cell whose constructors only store the context; it inflates no children and
 * adds no behavior beyond FrameLayout.
 */
package com.evtania.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * NewApi is suppressed for the four-argument constructor, which FrameLayout has only from API 21.
 * Calling that constructor on an older device fails at run time.
 */
@SuppressLint("NewApi")
public class CellTextButtonRL extends FrameLayout {
    private Context mContext;
    
    public CellTextButtonRL(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context,attrs,defStyle,defStyleRes);
        initWithContext(context);
    }
    
    public CellTextButtonRL(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    public CellTextButtonRL(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public CellTextButtonRL(Context context) {
        super(context);
        initWithContext(context);
    }
    
    private void initWithContext(Context context) {
        this.mContext = context;
    }
}
