/*
 * Full-screen countdown overlay that plays a READY and then a GO image with sound before the game
 * starts. show2 starts the growing READY animation, and one shared animation listener drives the
 * rest. When READY ends, it waits 800 ms and runs the sliding GO animation. When GO ends, it waits
 * another 800 ms, calls startGame and dismisses. The state field tells the listener which step
 * just ended. With no listener the sequence stops after GO and the overlay stays open.
 */
package com.evtania.chordgame.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tan.R;
import com.evtania.chordgame.utils.GameSoundPlayer;

import lib.tan8.ui.DialogManager;

public class ReadyGoDialog extends DialogManager {
    private ImageView stateImage;
    /**
     * Null until the first animation starts; onAnimationEnd treats null as a cue to start from
     * READY.
     */
    private State state;
    private ReadyGoDialogListener listener;

    public interface ReadyGoDialogListener {
        void startGame();
    }

    public ReadyGoDialog(Context context,
                         ReadyGoDialogListener listener) {
        this(context);
        this.listener = listener;
    }

    public ReadyGoDialog(Context context) {
        super(context);
        setTheme(R.style.f);
        // Sized to the whole screen in both directions so the panel background covers everything
        // behind it.
        setHeight(screenHeightOf(context));
        setWidth(screenWidthOf(context));
    }

    @Override
    protected View createView() {
        LinearLayout panel = new LinearLayout(context);
        panel.setBackgroundResource(R.drawable.b);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(15);
        textView.setTextColor(context.getResources().getColor(R.color.s));
        textView.setText(context.getText(R.string.cu));
        stateImage = new ImageView(context);
        panel.addView(textView);
        panel.addView(stateImage);

        stateImage.setImageResource(R.drawable.x);
        // Stays hidden until startReadyAnimation makes it visible with the first image and sound.
        stateImage.setVisibility(View.INVISIBLE);

        return panel;
    }

    @Override
    protected void initViews() {
    }


    @Override
    public void show2() {
        super.show2();
        stateImage.setVisibility(View.INVISIBLE);
        startReadyAnimation();

    }


    /**
     * state is set before the animation starts so the shared listener can tell GO's end from
     * READY's.
     */
    public void startGoAnimation() {
        state = State.GO;
        GameSoundPlayer.getInstance().play(state.sounRes);
        stateImage.setImageResource(state.drawRes);
        stateImage.setScaleType(ImageView.ScaleType.CENTER);
        // Slides in from half a screen width to the left over 300 ms; on a 1080-pixel-wide screen
        // it starts 540 pixels left of its place.
        Animation anim = new TranslateAnimation(
                -screenWidthOf(context) / 2,
                0, 0, 0);
        anim.setDuration(300);
        stateImage.startAnimation(anim);
        anim.setAnimationListener(animationListener);
    }

    public void startReadyAnimation() {
        state = State.READY;
        GameSoundPlayer.getInstance().play(state.sounRes);
        stateImage.setImageResource(state.drawRes);
        stateImage.setVisibility(View.VISIBLE);
        // Grows from 20% to full size about its own centre over 400 ms.
        Animation anim = new ScaleAnimation(0.2f, 1.0f, 0.2f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(400);
        stateImage.startAnimation(anim);
        anim.setAnimationListener(animationListener);
    }

    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (state == null) {
                startReadyAnimation();
            } else {
                switch (state) {
                    case READY:
                        // The READY image stays for 800 ms after its animation before GO replaces
                        // it.
                        rootView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                stateImage.setVisibility(View.VISIBLE);
                                startGoAnimation();
                            }
                        }, 800);
                        break;
                    case GO:
                        if (null != listener) {
                            // The final 800 ms pause lets GO stay on screen before the game starts
                            // and the overlay closes.
                            rootView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    listener.startGame();
                                    dismiss();
                                }
                            }, 800);
                        }
                        break;
                }
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * Each step pairs the image and the sound that its start method applies.
     */
    enum State {
        READY(R.drawable.x, GameSoundPlayer.SoundRes.GameReady),
        GO(R.drawable.m, GameSoundPlayer.SoundRes.GameGO);

        int drawRes;
        GameSoundPlayer.SoundRes sounRes;

        private State(int drawRes, GameSoundPlayer.SoundRes sounRes) {
            this.drawRes = drawRes;
            this.sounRes = sounRes;
        }
    }
}
