package net.evtatec.widget.listener.impl;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

/**
 * A rectangle of one color with rounded corners. A dashed one is drawn as a dashed outline of that
 * color, strokeWidth thick, with no fill.
 */
class GradientDrawableWrapper extends GradientDrawable {

    GradientDrawableWrapper(float cornerRadius, boolean dashed, float strokeWidth, int color) {
        setShape(RECTANGLE);
        setCornerRadius(cornerRadius);
        applyColor(dashed, strokeWidth, color);
    }

    /**
     * @param radii eight values, a pair per corner: top-left, top-right, bottom-right, bottom-left
     */
    GradientDrawableWrapper(float[] radii, boolean dashed, float strokeWidth, int color) {
        setShape(RECTANGLE);
        setCornerRadii(radii);
        applyColor(dashed, strokeWidth, color);
    }

    private void applyColor(boolean dashed, float strokeWidth, int color) {
        if (dashed) {
            setColor(Color.TRANSPARENT);
            // dashes and gaps three strokes long
            setStroke(Math.round(strokeWidth), color, strokeWidth * 3, strokeWidth * 3);
        } else {
            setColor(color);
        }
    }
}
