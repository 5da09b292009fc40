/*
 * Builds the karaoke piano screen by laying a KaraViewContainer into this RelativeLayout and
 * binding its play view to the player's flow player. It then turns player, keyboard, MIDI, USB and
 * hit-scoring callbacks into updates of the on-screen keyboard, seek bar, buttons and hit
 * animations. Hit and dismiss events go through mHandler, so the hit animation runs on the thread
 * that built this view. One XueXiJi instance is shared across the callbacks: note, frame and reset
 * paths write into its data and then call reset on it.
 */
package com.lorlenor.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.hardware.usb.UsbDevice;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.github.florent37.viewanimator.AnimationBuilder;
import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.lorlenor.control.player.KaraHitRecorder;
import com.lorlenor.control.player.Player;
import com.lorlenor.entity.NoteRect;
import com.lorlenor.entity.SheetEntity;
import com.lorlenor.global.PianoInterfaceManager;
import com.lorlenor.kara.player.KaraFlowPlayer;
import com.lorlenor.kara.view.KaraViewContainer;
import com.lorlenor.listener.I_PianoPlayerView;
import com.lorlenor.midi.MidiManager;
import com.lorlenor.parser.YpadPlayer;
import com.lorlenor.view.gentanbantan.GentanBantanViewDelegate;
import com.lorlenor.xxjapi.XueXiJi;
import com.ralvora.R;
import com.evtania.util.AnimFactory;
import com.evtania.util.Logger;
import com.evtania.util.SPUtil;

/**
 * Acts as the player view, the hit listener and the GentanBantan delegate at once, so a single
 * object receives player, scoring and keyboard events.
 */
public class KaraPlayerViewFiller extends RelativeLayout implements KaraHitRecorder.HitEventListener, I_PianoPlayerView, GentanBantanViewDelegate {
    private KaraViewContainer mKaraViewFiller;
    private Player mPlayer;
    public XueXiJi xueXiJi;
    private Handler mHandler;
    /**
     * Checked in mHandler before each message is handled; while false, queued hit and dismiss
     * messages are dropped without animating.
     */
    private boolean mIsHandlerActive = true;

    /**
     * Only used in onAllOff, where its c() is called if it is set.
     */
    ViewAnimator start;
    /**
     * Created lazily by the first onDeviceAttached; until then onDeviceDetached schedules none of
     * its delayed animations.
     */
    private Handler handler;

    @Override
    public void on_repeatA() {
    }

    public KaraPlayerViewFiller(final Context ctx, Player player) {
        super(ctx);
        mPlayer = player;
        mKaraViewFiller = new KaraViewContainer();
        // The container inflates its views into this layout, so every mKaraViewFiller view field
        // used below depends on this call running first.
        mKaraViewFiller.layout(this, player);
        player.flowPlayer.bindKaraPiano(mKaraViewFiller.mKaraPlayView);
        xueXiJi = new XueXiJi();
        // A no-argument Handler binds to the constructing thread's looper, so this view must be
        // built on a looper thread such as the UI thread; anim then always runs there.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (mIsHandlerActive) {
                    anim(msg.what);
                    super.handleMessage(msg);
                }
            }
        };
        // Starts the hit image at half size; combined with the 1 to 2 scale in alphaScale the
        // image grows from half to full size.
        mKaraViewFiller.mHitView.setScaleX(0.5f);
        mKaraViewFiller.mHitView.setScaleY(0.5f);
    }


    @Override
    public void onAcceptTest(String result) {
        //  空实现
    }

    @Override
    public void setPlay(boolean play) {
        // Both null checks let this run safely before the container has built its play button.
        if (mKaraViewFiller != null && mKaraViewFiller.mPlayBtn != null) {
            if (play) {
                mKaraViewFiller.mPlayBtn.setBackgroundResource(R.drawable.piano_kara__kala_pause_1);
            } else {
                mKaraViewFiller.mPlayBtn.setBackgroundResource(R.drawable.piano_kara__kala_play_1);
            }
        }
    }

    @Override
    public void setProgress(double progress) {
        Logger.debug("setProgress", mKaraViewFiller.mSeekBar.getMax() + " " + String.valueOf((int) (10000 * progress)));
        // Progress is a fraction scaled to 0..100 on the seek bar, e.g. 0.25 becomes 25.
        mKaraViewFiller.mSeekBar.setProgress((int) (100 * progress));
    }

    @Override
    public void rest(SheetEntity sheet) {
        mKaraViewFiller.mTitleTextV.setText(sheet.yp_title);
        mKaraViewFiller.mTitleTextV.setTextColor(0xdddddddd);
    }

    @Override
    public void onNoteOn(int pitch, int track, int velocity, int pressLength) {
        // Shifts the MIDI pitch to a 0-based index on the 88-key keyboard, whose lowest key is
        // MIDI 21; e.g. pitch 60 gives key 39.
        int note = pitch - 21;
        // Only track 0 is drawn and forwarded to XueXiJi; events on other tracks are ignored.
        if (track == 0) {
            mKaraViewFiller.mKaraKeyboard.noteOn(note, track);
            // xueXiJi is null after onBackKeydown, so the note is still drawn but not forwarded.
            if (xueXiJi != null) {
                xueXiJi.onBanTanEvent(track, note);
            }
        }
    }

    @Override
    public void onNoteOff(int pitch, int track) {
        if (track == 0) {
            // Uses the same pitch - 21 offset as onNoteOn, so the same key is released.
            mKaraViewFiller.mKaraKeyboard.noteOff(pitch - 21, track);
            if (xueXiJi != null) {
                xueXiJi.onBanTanClear(track, pitch - 21);
            }
        }
    }

    @Override
    public void onShowNote(NoteRect noteRect, int tick) {
    }

    public void onFrame() {
    }

    public void bindKaraPlayer(KaraFlowPlayer karaPlayer) {
    }

    public void downCount() {

    }

    public void onResumeBefore() {

    }

    @Override
    public void onBackKeydown() {
        // Turns off XueXiJi search through a static call before the instance is dropped.
        XueXiJi.setSearchEnabled(false);
        xueXiJi = null;
        ((Activity) getContext()).finish();
    }

    @Override
    public void onTunePosChange(int position) {
        // Turns off pressed keys and ready highlights, then renders once. After that XueXiJi data
        // is cleared and reset, so nothing from the old position survives the jump.
        mKaraViewFiller.mKaraKeyboard.allKeyOff();
        mKaraViewFiller.mKaraKeyboard.allRedyOff();
        mKaraViewFiller.mKaraKeyboard.render();
        xueXiJi.data.clearAll();
        xueXiJi.reset();
    }

    @Override
    public void followTheSheet() {
    }

    @Override
    public void onLoadData(SheetEntity sheetEntity) {

    }

    @Override
    public void onDeviceDetached(UsbDevice device) {
        // Shows the disconnected text at once; the button animations only follow if a handler
        // exists from an earlier attach.
        mKaraViewFiller.mConnTxt.setVisibility(VISIBLE);
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If the voice add button is showing, it is dismissed first. The voice button
                    // is then hidden in a second step 400 ms later, 800 ms after detach in all.
                    if (mKaraViewFiller.mVoiceAddBtn.getVisibility() == View.VISIBLE) {
                        mKaraViewFiller.dismissVoice();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ViewAnimator.animate(mKaraViewFiller.mVoiceBtn)
                                        .b(0, -100).d(1, 0).a(300)
                                        .onStop(new AnimationListener.Stop() {
                                            @Override
                                            public void onStop() {
                                                mKaraViewFiller.mVoiceBtn.setVisibility(GONE);
                                            }
                                        }).d();
                            }
                        }, 400);
                    } else {
                        AnimationBuilder animationPianoLayout = ViewAnimator.animate(mKaraViewFiller.mVoiceBtn)
                                .b(0, -100).d(1, 0).a(300)
                                .onStop(new AnimationListener.Stop() {
                                    @Override
                                    public void onStop() {
                                        mKaraViewFiller.mVoiceBtn.setVisibility(GONE);
                                    }
                                });
                        // The notice container joins the hide animation only when it is currently
                        // visible.
                        if (mKaraViewFiller.mNoticeContainer.getVisibility() == View.VISIBLE) {
                            animationPianoLayout.b(mKaraViewFiller.mNoticeContainer)
                                    .b(0, -100).d(1, 0).a(300)
                                    .onStart(new AnimationListener.Start() {
                                        @Override
                                        public void onStart() {
                                            mKaraViewFiller.mNoticeContainer.setVisibility(VISIBLE);
                                        }
                                    });
                        }
                        animationPianoLayout.d();

                    }
                    // Runs in both branches, 400 ms after detach, so the connect button is
                    // deselected even if no animation runs.
                    mKaraViewFiller.mConnectBtn.setSelected(false);
                }
            }, 400);
        }
    }




    @Override
    public void onDeviceAttached(UsbDevice device) {
        // The connect button is marked selected and the connection text is hidden immediately. The
        // slide-in of the voice button happens 600 ms later.
        mKaraViewFiller.mConnectBtn.setSelected(true);
        if (handler == null) {
            handler = new Handler();
        }
        mKaraViewFiller.mConnTxt.setVisibility(GONE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With the engine running, the voice button and the notice container are both
                // shown. Without it, the notice is shown only while the isVoiceNoticeDisplayed
                // preference is false; otherwise only the voice button slides in.
                if (Player.engineRunning) {
                    ViewAnimator.animate(mKaraViewFiller.mVoiceBtn)
                            .b(-100, 0).d(0, 1).a(300)
                            .onStart(new AnimationListener.Start() {
                                @Override
                                public void onStart() {
                                    // Visibility is set in onStart, so the button appears only
                                    // when its animation begins.
                                    mKaraViewFiller.mVoiceBtn.setVisibility(VISIBLE);
                                }
                            }).b(mKaraViewFiller.mNoticeContainer)
                            .b(-100, 0).d(0, 1).a(300)
                            .onStart(new AnimationListener.Start() {
                                @Override
                                public void onStart() {
                                    mKaraViewFiller.mNoticeContainer.setVisibility(VISIBLE);
                                }
                            }).d();
                } else {
                    if (!SPUtil.getPrefs().getBoolean("isVoiceNoticeDisplayed", false)) {
                        ViewAnimator.animate(mKaraViewFiller.mVoiceBtn)
                                .b(-100, 0).d(0, 1).a(300)
                                .onStart(new AnimationListener.Start() {
                                    @Override
                                    public void onStart() {
                                        mKaraViewFiller.mVoiceBtn.setVisibility(VISIBLE);
                                    }
                                }).b(mKaraViewFiller.mNoticeContainer)
                                .b(-100, 0).d(0, 1).a(300)
                                .onStart(new AnimationListener.Start() {
                                    @Override
                                    public void onStart() {
                                        mKaraViewFiller.mNoticeContainer.setVisibility(VISIBLE);
                                    }
                                }).d();
                    } else {
                        ViewAnimator.animate(mKaraViewFiller.mVoiceBtn)
                                .b(-100, 0).d(0, 1).a(300)
                                .onStart(new AnimationListener.Start() {
                                    @Override
                                    public void onStart() {
                                        mKaraViewFiller.mVoiceBtn.setVisibility(VISIBLE);
                                    }
                                }).d();
                    }
                }
            }
        }, 600);
    }


    @Override
    public void gangqinGongnengViewShowClose(String state) {

    }

    @Override
    public void setKaraPlayTime(double secTime) {
    }

    @Override
    public void onHit(int hitIndex) {
        // The hit index becomes the message code, so anim receives it on the handler thread.
        mHandler.sendEmptyMessage(hitIndex);
    }

    @Override
    public void onDismiss() {
        // A dismiss is handled as hit index 0, which shows the miss image and hides the number
        // view.
        mHandler.sendEmptyMessage(0);
    }

    /**
     * 显示命中图片，命中时再显示数字
     */
    private void anim(int hitIndex) {
        // Index 0 selects the first image and any other index selects the second; e.g. hitIndex 3
        // uses mDrawables[1] and then shows the number 3.
        Drawable nextDrawable = mDrawables[hitIndex == 0 ? 0 : 1];
        mKaraViewFiller.mHitView.setImageDrawable(nextDrawable);
        AnimFactory.AnimationStartEndListener animatorListener = new AnimFactory.AnimationStartEndListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mKaraViewFiller.mHitView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mKaraViewFiller.mHitView.setVisibility(View.INVISIBLE);
            }
        };
        // The image is shown in onAnimationStart and made invisible in onAnimationEnd, so it is
        // visible only for the 800 ms the set runs.
        alphaScale(hitIndex, mKaraViewFiller.mHitView, animatorListener);
        // 显示成绩
        if (hitIndex != 0) {
            animatorListener = new AnimFactory.AnimationStartEndListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (hitIndex != 0) {
                        mKaraViewFiller.mPicView.draw((float) hitIndex, false);
                        mKaraViewFiller.mPicView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mKaraViewFiller.mPicView.setVisibility(View.INVISIBLE);
                }
            };
            // Runs together with the hit image animation, so both start in the same frame.
            alphaTranslate(hitIndex, mKaraViewFiller.mPicView, animatorListener);
        } else {
            // For a miss, any number animation still running from an earlier hit is cancelled, and
            // the number view is removed from layout.
            mKaraViewFiller.mPicView.clearAnimation();
            mKaraViewFiller.mPicView.setVisibility(View.GONE);
        }
    }

    /**
     * 淡入放大
     */
    private void alphaScale(int hitIndex, View targetView, AnimFactory.AnimationStartEndListener animatorListener) {
        // The view is hidden and any running animation is cleared before a new one starts, so
        // rapid hits restart the effect instead of stacking.
        targetView.setVisibility(View.INVISIBLE);
        targetView.clearAnimation();
        // true makes every child animation share the set's interpolator.
        AnimationSet as = new AnimationSet(true);
        // 淡入
        AlphaAnimation aan = new AlphaAnimation(0.5f, 1);
        aan.setDuration(300);
        as.addAnimation(aan);

        // 放大
        ScaleAnimation sa = new ScaleAnimation(1, 2, 1, 2, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        sa.setDuration(300);
        as.addAnimation(sa);

        // 淡出
        AlphaAnimation aan2 = new AlphaAnimation(1, 0);
        // The fade-out starts when the fade-in and scale end at 300 ms, so the full effect takes
        // 800 ms.
        aan2.setStartOffset(300);
        aan2.setDuration(500);
        as.addAnimation(aan2);
        // With fillAfter false the view returns to its untransformed state after the set ends; the
        // listener then hides it.
        as.setFillAfter(false);
        as.setAnimationListener(animatorListener);
        targetView.startAnimation(as);
    }

    /**
     * 淡入平移
     */
    private void alphaTranslate(int hitIndex, View targetView, AnimFactory.AnimationStartEndListener animatorListener) {
        targetView.setVisibility(View.INVISIBLE);
        targetView.clearAnimation();
        AnimationSet as = new AnimationSet(true);

        // 淡入
        AlphaAnimation aan = new AlphaAnimation(0.5f, 1);
        aan.setDuration(300);
        as.addAnimation(aan);

        // 平移
        TranslateAnimation taa = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        taa.setDuration(300);
        as.addAnimation(taa);
        // 淡出
        AlphaAnimation aan2 = new AlphaAnimation(1, 0);
        // Same timing as alphaScale: fade in and move for 300 ms, then fade out for 500 ms, 800 ms
        // in total.
        aan2.setStartOffset(300);
        aan2.setDuration(500);
        as.addAnimation(aan2);
        as.setFillAfter(false);
        as.setAnimationListener(animatorListener);

        targetView.startAnimation(as);
    }

    public boolean testBeforeStart() {
        // Shows the first hit image and the number 1 together with test mode off, so both views
        // can be seen before play starts; the method always returns false.
        mKaraViewFiller.mPicView.setmIsInTestMode(false);
        mKaraViewFiller.mHitView.setVisibility(View.VISIBLE);
        mKaraViewFiller.mPicView.setVisibility(View.VISIBLE);
        mKaraViewFiller.mHitView.setImageDrawable(mDrawables[0]);
        mKaraViewFiller.mPicView.draw((float) 1, false);
        return false;
    }

    @Override
    public XueXiJi getXXJ() {
        return xueXiJi;
    }

    public void setPlayerSpeed(double speed) {
        // do nothing
    }

    public void onPause() {

    }

    /**
     * Must be declared before mDrawables, because field initializers run in source order and
     * mDrawables reads this array.
     */
    private int[] hitsImgResIds = new int[]{
            R.drawable.piano_kara__binggo_4_1,
            R.drawable.piano_kara__binggo_3_1,
    };
    /**
     * Field initializers run after super(ctx) and before the rest of the constructor, so
     * getResources is already usable here.
     */
    private Drawable[] mDrawables = new Drawable[]{
            getResources().getDrawable(hitsImgResIds[0]),
            getResources().getDrawable(hitsImgResIds[1]),
    };


    @Override
    public void onPlayComplete() {
    }


    public void release() {
        xueXiJi.stop();
    }

    @Override
    public void onFrame(boolean clearBuffer, YpadPlayer ypadPlayer) {
        // When the buffer is cleared, ready highlights are removed and the player repaints the key
        // colors, before the single render below.
        if (clearBuffer) {
            mKaraViewFiller.mKaraKeyboard.allRedyOff();
            ypadPlayer.updateKeyboardColors(mKaraViewFiller.mKaraKeyboard);
        }
        Logger.debug("onFrame", mPlayer.getProgress() + "");
        // Uses the same 0..100 scale as setProgress.
        mKaraViewFiller.mSeekBar.setProgress((int) (mPlayer.getProgress() * 100));
        mKaraViewFiller.mKaraKeyboard.render();
        // Called on every frame, after the keyboard has been rendered.
        xueXiJi.reset();
    }

    @Override
    public void on_scale(float val) {

    }

    @Override
    public void on_PianoViewNoteOn(int midi_note) {
        // Unlike onNoteOn, the note number is passed in unchanged, without the 21 offset.
        xueXiJi.data.keyOn(midi_note, 1);
        xueXiJi.reset();
    }

    @Override
    public void on_PianoViewNoteOff(int midi_note) {
        xueXiJi.data.keyOff(midi_note, 1);
        xueXiJi.reset();
    }

    @Override
    public void on_openWebPage(String yp_id) {

    }

    @Override
    public void all_off() {
        onAllOff();
    }

    public void canvasView_postInvalidate() {
    }


    public void onAllOff() {
        // Hides the hit image and turns off every key and highlight. It also resets all keys on
        // the current MIDI output device and clears the XueXiJi data.
        mKaraViewFiller.mHitView.setVisibility(View.GONE);
        mKaraViewFiller.mKaraKeyboard.allKeyOff();
        mKaraViewFiller.mKaraKeyboard.allRedyOff();
        mKaraViewFiller.mKaraKeyboard.render();
        xueXiJi.data.clearAll();
        xueXiJi.reset();
        MidiManager.getInstance().resetAllKeys(PianoInterfaceManager.getOutputDevice());
        xueXiJi.data.clearAll();
        if (start != null) {
            start.c();
        }
    }

    @Override
    public boolean onMidiNoteOn(int channel, int note) {
        // Applies the same 21 offset as onNoteOn; notes that fall outside 0..87 skip the release
        // step but still reach the scan below.
        int k = note - 21;
        if (k >= 0 && k < 88) {
            // Releases the key on the given channel and clears it from XueXiJi slots 0 and 1.
            mKaraViewFiller.mKaraKeyboard.noteOff(k, channel);
            xueXiJi.data.clearKey(k, 0);
            xueXiJi.data.clearKey(k, 1);
        }
        // 仍有按键处于状态 1 时返回 false
        for (int i = 0; i < 88; i++) {
            // Returns true only when no key in the 88-entry state array is in state 1, e.g. after
            // the last such key has been released.
            if (mKaraViewFiller.mKaraKeyboard.mKeyStateArray[i] == 1) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void closePauseViews() {
        mKaraViewFiller.mPauseBtn.setVisibility(GONE);
    }
}
