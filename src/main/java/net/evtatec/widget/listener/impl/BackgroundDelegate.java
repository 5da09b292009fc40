/*
 * Builds a state-list background for a view from styled attributes and installs it. The
 * constructor runs parseAttributes right away. That step reads the corner radius, the four
 * per-corner radii, the dashed flag, the stroke width and one color or drawable per state into a
 * SpeedyStateListDrawable, then calls apply. Because this happens inside the constructor, an
 * overriding apply in a subclass runs before the subclass fields are assigned. An existing
 * ColorDrawable background becomes the default state with the per-corner radii; any other
 * background becomes the default as is.
 */
package net.evtatec.widget.listener.impl;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import lib.tan8.R;
import lib.tan8.util.TanDebug;

import net.evtatec.widget.listener.BackgroundSelector;

class BackgroundDelegate<BACKGROUND extends View & BackgroundSelector> {

    SpeedyStateListDrawable stateDrawable;
    BACKGROUND  view;

    /**
     * Defaults used when the attributes omit them: a 3-unit stroke and square corners.
     */
    private float       strokeWidth     = 3f;
    private float       cornerRadius    = 0;
    /**
     * Eight floats, an x/y pair per corner in the order top-left, top-right, bottom-right,
     * bottom-left. Filled only when attributes are read.
     */
    private float[]     radii;
    private boolean     dashed          = false;

    /**
     * A null view throws at once. Attribute parsing and the first apply both happen inside this
     * constructor.
     */
    BackgroundDelegate(BACKGROUND selector, AttributeSet attributeSet,int defStyle, int defStyleName) {
        if(selector == null) {
            throw new NullPointerException("selector == null");
        }
        this.view = selector;
        parseAttributes(attributeSet, defStyle, defStyleName);
    }

    @SuppressLint("NewApi")
    void parseAttributes(AttributeSet attributeSet,int defStyle, int defStyleName) {
        this.stateDrawable = new SpeedyStateListDrawable();
        if (attributeSet != null) {
            TypedArray typedArray = view.getContext().obtainStyledAttributes(attributeSet, R.styleable.cN, defStyle, defStyleName);
            if (typedArray != null) {
                this.cornerRadius = typedArray.getDimension(R.styleable.cN_cornerRadius, cornerRadius);
                this.dashed = typedArray.getBoolean(R.styleable.cN_dashed, dashed);
                this.strokeWidth = typedArray.getDimension(R.styleable.cN_strokeWidth, strokeWidth);
                // Each corner falls back to the overall cornerRadius read just above.
                float[] r = new float[]{
                    typedArray.getDimension(R.styleable.cN_topLeftRadius, cornerRadius),
                    typedArray.getDimension(R.styleable.cN_topRightRadius, cornerRadius),
                    typedArray.getDimension(R.styleable.cN_bottomRightRadius, cornerRadius),
                    typedArray.getDimension(R.styleable.cN_bottomLeftRadius, cornerRadius)
                };
                // Example: r = {4, 4, 0, 0} gives radii {4,4, 4,4, 0,0, 0,0}, so the top corners
                // are rounded by 4 and the bottom corners are square.
                radii = new float[8];
                for (int i = 0; i < 4; i++) {
                    radii[i * 2] = r[i];
                    radii[i * 2 + 1] = r[i];
                }
                // Every state attribute present adds a color or drawable for that state. Per-state
                // colors use the single cornerRadius, not the per-corner radii.
                applyStateAttr(typedArray, R.styleable.cN_defaultBackground, StateType.STATE_DEFAULT);
                applyStateAttr(typedArray, R.styleable.cN_focusedBackground, StateType.STATE_FOCUSED);
                applyStateAttr(typedArray, R.styleable.cN_windowFocusedBackground, StateType.STATE_WINDOW_FOCUSED);
                applyStateAttr(typedArray, R.styleable.cN_enabledBackground, StateType.STATE_ENABLED);
                applyStateAttr(typedArray, R.styleable.cN_checkedBackground, StateType.STATE_CHECKED);
                applyStateAttr(typedArray, R.styleable.cN_selectedBackground, StateType.STATE_SELECTED);
                applyStateAttr(typedArray, R.styleable.cN_activatedBackground, StateType.STATE_ACTIVATED);
                applyStateAttr(typedArray, R.styleable.cN_pressedBackground, StateType.STATE_PRESSED);
                applyStateAttr(typedArray, R.styleable.cN_activeBackground, StateType.STATE_ACTIVE);
                typedArray.recycle();
            }
        }
        // The view's current background, read after the attribute pass, decides the default state.
        Drawable drawable = view.getBackground();
        if(drawable instanceof ColorDrawable) {
            if(TanDebug.mIsDebug) {
                for (int i = 0; i < radii.length; i++) {
                    Log.w("radii","i:" + radii[i]);
                }
            }
            setStateRadiiColor(StateType.STATE_DEFAULT, radii, dashed, strokeWidth, ((ColorDrawable) drawable).getColor());
        } else {
            stateDrawable.setDefault(drawable);
        }
        // Installs the built drawable. A subclass override also runs here.
        apply();
    }

    /**
     * The color path is taken when the first read is not -1. Opaque white (0xFFFFFFFF) also reads
     * as -1, so a second read with default 0 that comes back non-zero still counts as a color.
     * Otherwise the value is treated as a resource id and loaded as a drawable; -1 means none.
     */
    void applyStateAttr(TypedArray typedArray,int index,StateType StateType) {
        if(typedArray.hasValue(index)) {
            int color =  typedArray.getColor(index, -1);
            if(color != -1 || typedArray.getColor(index, 0) != 0){
                setStateColor(StateType,cornerRadius,dashed,strokeWidth,color);
            }else {
                int resId =  typedArray.getResourceId(index, -1);
                if(resId != -1) {
                    setStateDrawable(StateType, getResources().getDrawable(resId));
                }
            }
        }
    }

    /**
     * Changes only reach the view on the next apply.
     */
    public void setStateDrawable(StateType StateType, Drawable drawable) {
        stateDrawable.setState(StateType, drawable);
    }

    public void setStateColor(StateType StateType,float cornerRadius,boolean dashed,float strokeWidth,int color) {
        setStateDrawable(StateType, new GradientDrawableWrapper(cornerRadius,dashed,strokeWidth,color));
    }

    public void setStateRadiiColor(StateType StateType,float[] cornerRadius,boolean dashed,float strokeWidth,int color) {
        setStateDrawable(StateType, new GradientDrawableWrapper(cornerRadius,dashed,strokeWidth,color));
    }

    @SuppressLint("NewApi")
    public void apply() {
        if (stateDrawable != null) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(stateDrawable.build());
            } else {
                view.setBackgroundDrawable(stateDrawable.build());
            }
        }
    }

    protected Resources getResources() {
        return view.getResources();
    }
}
