/*
 * Collects pairs of state set and color, then builds a ColorStateList from them. The default state
 * is kept apart from the list. Setting it again replaces it, and buildColorStateList always
 * appends it last. Other states are put at the front, so the most recently set state is matched
 * first.
 */
package net.evtatec.widget.listener.impl;

import android.content.res.ColorStateList;

/**
 * {@link ColorStateList}
 */
class SpeedyColorStateList {

    int[] defaultStateSet;
    int defaultColor;

    SpeedyArrayMap<int[],Integer> colors = new SpeedyArrayMap<int[], Integer>();

    public SpeedyColorStateList(int defaultColor) {
        setDefaultColor(defaultColor);
    }

    public void setDefaultColor(int color) {
        setStateColor(StateType.STATE_DEFAULT,color);
    }

    public void setStateColor(StateType stateType,int color) {
        if(stateType == StateType.STATE_DEFAULT) {
            // The default is stored in these two fields, not in the list, so a second default
            // color overwrites the first.
            defaultStateSet = stateType.mCurrentStateSet;
            this.defaultColor = color;
        } else {
            colors.put(stateType.getStateSet(), color);
        }
    }

    public ColorStateList buildColorStateList() {
        // Copies the list so that appending the default leaves colors unchanged between builds.
        // Example: setting focused, then pressed, builds [pressed, focused, default].
        SpeedyArrayMap<int[],Integer> arrayMap = colors.copy();
        // the default state goes last so the specific states match first
        arrayMap.append(defaultStateSet,defaultColor);
        int size = arrayMap.size();
        int[][] stateSet = new int[size][];
        int[] colors = new int[size];
        for (int index = 0; index < size; index ++) {
            stateSet[index] = arrayMap.keyAt(index);
            colors[index] = arrayMap.valueAt(index);
        }
        return new ColorStateList(stateSet,colors);
    }
}
