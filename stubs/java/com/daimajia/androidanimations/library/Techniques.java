/** Stand-in for AndroidViewAnimations' Techniques (com.daimajia.androidanimations): the effects the app plays. */
package com.daimajia.androidanimations.library;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public enum Techniques {
    FadeIn,
    FadeOut,
    Shake;

    /** The animator that plays this effect on the view. */
    Animator animatorFor(View view) {
        switch (this) {
            case FadeIn:
                return ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
            case FadeOut:
                return ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
            case Shake:
            default:
                return ObjectAnimator.ofFloat(view, "translationX", 0, 25, -25, 25, -25, 15, -15, 6, -6, 0);
        }
    }
}
