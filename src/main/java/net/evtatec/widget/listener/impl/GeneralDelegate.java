/*
 * Adds per-state text colors on top of the background handling. The super constructor builds and
 * applies the background first. After that, the text color attributes are read into a
 * SpeedyColorStateList seeded with the view's current default text color. The overridden apply
 * installs both the background and the text colors. It runs once from the super constructor, while
 * textView is still null, and again at the end of parseTextAttributes.
 */
package net.evtatec.widget.listener.impl;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import lib.tan8.R;

import net.evtatec.widget.listener.GeneralSelector;

final class GeneralDelegate<GENERAL extends TextView & GeneralSelector> extends BackgroundDelegate<GENERAL> {

    SpeedyColorStateList colorStates;
    /**
     * Black is used only when the TextView reports no text colors.
     */
    int defaultColor = Color.BLACK;
    GENERAL textView;

    GeneralDelegate(GENERAL selector, AttributeSet attributeSet, int defStyle, int defStyleName) {
        super(selector, attributeSet,defStyle,defStyleName);
        this.textView = selector;
        parseTextAttributes(attributeSet, defStyle, defStyleName);
    }

    void parseTextAttributes(AttributeSet attributeSet,int defStyle, int defStyleName) {
        ColorStateList colorStateList = textView.getTextColors();
        if(colorStateList != null) {
            defaultColor = colorStateList.getDefaultColor();
        }
        // Seeded with the view's default color. A defaultTextColor attribute read below replaces
        // it.
        this.colorStates = new SpeedyColorStateList(defaultColor);
        if (attributeSet != null) {
            TypedArray typedArray = textView.getContext().obtainStyledAttributes(attributeSet, R.styleable.de, defStyle, defStyleName);
            if (typedArray != null) {
                // Order matters: each non-default state is inserted at the front of the list, and
                // ColorStateList uses the first match. So the later entries here, active and then
                // pressed, win over focused when several states hold at once.
                applyTextColor(typedArray, R.styleable.de_defaultTextColor, StateType.STATE_DEFAULT);
                applyTextColor(typedArray, R.styleable.de_focusedTextColor, StateType.STATE_FOCUSED);
                applyTextColor(typedArray, R.styleable.de_windowFocusedTextColor, StateType.STATE_WINDOW_FOCUSED);
                applyTextColor(typedArray, R.styleable.de_enabledTextColor, StateType.STATE_ENABLED);
                applyTextColor(typedArray, R.styleable.de_checkedTextColor, StateType.STATE_CHECKED);
                applyTextColor(typedArray, R.styleable.de_selectedTextColor, StateType.STATE_SELECTED);
                applyTextColor(typedArray, R.styleable.de_activatedTextColor, StateType.STATE_ACTIVATED);
                applyTextColor(typedArray, R.styleable.de_pressedTextColor, StateType.STATE_PRESSED);
                applyTextColor(typedArray, R.styleable.de_activeTextColor, StateType.STATE_ACTIVE);
                typedArray.recycle();
            }
        }
        apply();
    }

    void applyTextColor(TypedArray typedArray,int index,StateType StateType) {
        if(typedArray.hasValue(index)) {
            // hasValue is checked first, so the attribute's own color is normally read.
            // defaultColor is only the fallback argument.
            int color =  typedArray.getColor(index, defaultColor);
            setStateTextColor(StateType, color);
        }
    }

    public void setStateTextColor(StateType StateType, int color) {
        colorStates.setStateColor(StateType,color);
    }

    @Override
    public void apply() {
        super.apply();
        // textView is still null while the super constructor runs
        if(textView != null) {
            textView.setTextColor(colorStates.buildColorStateList());
        }
    }
}
