/*
 * Wraps one full-screen player content view in a FrameLayout, choosing the standard or the karaoke
 * filler from a flag; getContentView exposes the chosen view, and initGuideView shows its guide
 * when it supports one.
 */
package com.lorlenor.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.lorlenor.control.player.Player;
import com.lorlenor.view.listener.Guidable;

public class PianoPlayerView extends FrameLayout {
    private View view;

    public PianoPlayerView(Context context, boolean isKara, Player player) {
        super(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // isKara false builds PianoPlayerViewFiller, true builds KaraPlayerViewFiller; both get
        // the same Player.
        if (!isKara) {
            view = new PianoPlayerViewFiller(context, player);
        } else {
            view = new KaraPlayerViewFiller(context, player);
        }
        addView(view, params);
    }

    public View getContentView() {
        return view;
    }

    public void initGuideView() {
        // Views that do not implement Guidable get no guide.
        if (view instanceof Guidable) {
            ((Guidable) view).showGuide();
        }
    }
}
