/*
 * Shows a row of three image slots that fills one more slot with each advance() call. On every
 * third call it fills all three, plays a particle burst, tells the listener to add time and
 * empties the row a second later. Each constructor calls init() to build the slots. setCountText
 * must supply the TextView before reset() or advance() runs, since both write the running count
 * into it. refreshStars keeps the drawable id in each slot's tag so that unchanged slots are not
 * reloaded.
 */
package com.evtania.chordgame.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.plattysoft.leonids.ParticleSystem;
import com.tan.R;

public class PassIndicator extends LinearLayout {

    /**
     * Counts advances since the last reset and keeps growing past 3; only its remainder modulo 3
     * decides how many slots are filled.
     */
    private int count = 0;
    private Context context;
    /**
     * Fixed at three slots: refreshStars loops over it and playParticles indexes it, so the loop
     * bound in init must stay in step with this length.
     */
    private ImageView[] stars = new ImageView[3];

    private TextView countText;
    private PassIndicatorListener listener;

    public interface PassIndicatorListener {
        void onAddTime();
    }

    public PassIndicator(Context context) {
        super(context);
        init();
    }

    public PassIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PassIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {
        this.context = getContext();
        this.setOrientation(HORIZONTAL);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(lp);
        // Slots start with the empty drawable and no tag, so the first refreshStars call sets each
        // slot's image and tag.
        for (int i = 0; i < 3; i++) {
            ImageView img = new ImageView(context);
            img.setImageResource(R.drawable.z);
            stars[i] = img;
            this.addView(img, i, new LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }


    public void reset() {
        count = 0;
        countText.setText(String.valueOf(count));
        refreshStars(0);
    }

    public void advance() {
        count++;

        countText.setText(String.valueOf(count));
        // Worked example: count 4 gives start 1, filling slot 0 and bursting there; count 6 gives
        // start 0, which takes the full-row branch, so playParticles is only called with 1 to 3.
        int start = count % 3;

        if (start == 0 && count > 0) {
            refreshStars(3);
            playParticles(3);
            if (listener != null) {
                listener.onAddTime();
            }
            // Leaves the full row on screen for one second before clearing it.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshStars(0);
                }
            }, 1000);
        } else {
            refreshStars(start);
            playParticles(start);
        }
    }

    private void refreshStars(int highLights) {
        ImageView star;
        int resId;
        for (int i = 0; i < stars.length; i++) {
            resId = i < highLights ? R.drawable.y : R.drawable.z;
            star = stars[i];
            // A slot with no tag counts as 0, so it always gets its image set on first use; after
            // that, only changed slots are reloaded.
            if (resId != (star.getTag() == null ? 0 : (Integer) star.getTag())) {
                star.setImageResource(resId);
                star.setTag(resId);
            }
        }
    }

    private void playParticles(int highLights) {
        // highLights is used as a 1-based slot number, so it must be between 1 and 3; the context
        // must be an Activity for the cast.
        ImageView star = stars[highLights - 1];            //动画的特效
        ParticleSystem ps = new ParticleSystem((Activity) context, 7, R.drawable.s, 500L);
        ps.a(0.1f, 0.3f).b(0.5f, 0.8f);
        ps.a(star, 7);
    }

    public int getCount() {
        return count;
    }

    public void setCountText(TextView countText) {
        this.countText = countText;
    }

    public void setListener(PassIndicatorListener listener) {
        this.listener = listener;
    }
}
