package net.evtatec.widget.listener.impl;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Collects a drawable per {@link StateType} and builds a {@link StateListDrawable} from them.
 */
class SpeedyStateListDrawable {

    Drawable defaultDrawable;

    SpeedyArrayMap<int[], Drawable> drawables = new SpeedyArrayMap<int[], Drawable>();

    public void setDefault(Drawable drawable) {
        this.defaultDrawable = drawable;
    }

    public void setState(StateType stateType, Drawable drawable) {
        if (stateType == StateType.STATE_DEFAULT) {
            setDefault(drawable);
        } else {
            drawables.put(stateType.getStateSet(), drawable);
        }
    }

    /**
     * Returns null when neither a default nor any state drawable was given, so the view keeps no
     * background.
     */
    public Drawable build() {
        if (defaultDrawable == null && drawables.size() == 0) {
            return null;
        }
        StateListDrawable stateListDrawable = new StateListDrawable();
        int size = drawables.size();
        for (int index = 0; index < size; index++) {
            Drawable drawable = drawables.valueAt(index);
            if (drawable != null) {
                stateListDrawable.addState(drawables.keyAt(index), drawable);
            }
        }
        // the default state goes last so the specific states match first
        if (defaultDrawable != null) {
            stateListDrawable.addState(StateType.STATE_DEFAULT.getStateSet(), defaultDrawable);
        }
        return stateListDrawable;
    }
}
