package net.evtatec.widget.listener.impl;

/**
 * The view states a selector can hold a drawable or a color for, each with the state set that
 * {@link android.graphics.drawable.StateListDrawable} and {@link android.content.res.ColorStateList}
 * match it by. The default state has an empty set, which matches every state.
 */
enum StateType {
    STATE_DEFAULT(),
    STATE_FOCUSED(android.R.attr.state_focused),
    STATE_WINDOW_FOCUSED(android.R.attr.state_window_focused),
    STATE_ENABLED(android.R.attr.state_enabled),
    STATE_CHECKED(android.R.attr.state_checked),
    STATE_SELECTED(android.R.attr.state_selected),
    STATE_ACTIVATED(android.R.attr.state_activated),
    STATE_PRESSED(android.R.attr.state_pressed),
    STATE_ACTIVE(android.R.attr.state_active);

    final int[] mCurrentStateSet;

    StateType(int... stateSet) {
        this.mCurrentStateSet = stateSet;
    }

    public int[] getStateSet() {
        return mCurrentStateSet;
    }
}
