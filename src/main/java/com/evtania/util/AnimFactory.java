/*
 * Gives animation listeners an empty repeat callback, so subclasses only need to implement the
 * start and end callbacks.
 */
package com.evtania.util;

import android.view.animation.Animation;

public class AnimFactory {

    public static abstract class AnimationStartEndListener implements Animation.AnimationListener {

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

}
