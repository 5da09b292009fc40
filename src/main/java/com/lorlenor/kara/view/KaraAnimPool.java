/*
 * Supplies looping frame animations for notes being struck on the keyboard, and positions them. A
 * pool of animation drawables holds one row per type, and each type plays its own six frames.
 * Before anything is fetched, init must run; getDrawableContainer also calls it when the pool is
 * empty. Each frame, calcAdsToDraw receives the notes to light and reuses the outgoing items in
 * place. It places each item over its key through the position listener and starts it, and it
 * stops items beyond the new count. layout sets the shared scale ANIM_WHITE_RATE, and
 * setAnimCallback routes drawable scheduling and invalidation to a host view.
 */
package com.lorlenor.kara.view;

import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;

import com.lorlenor.constant.KaraConstant;
import com.lorlenor.constant.PianoKeyboardData;
import com.lorlenor.control.player.Player;
import com.lorlenor.kara.listener.GetRLPositionListener;
import com.lorlenor.kara.model.KaraViewData;
import com.lorlenor.kara.parser.KaraDataParser;
import com.ralvora.R;
import com.evtania.util.DataUtil;

import java.lang.reflect.Array;
import java.util.LinkedList;

import lib.tan8.global.TanApplication;

public class KaraAnimPool {//动画池子
    public static final byte ANIM_TYPE_BLUE_WIDE    = 0;
    public static final byte ANIM_TYPE_BLUE_NARROW  = 1;
    public static final byte ANIM_TYPE_YELLOW_WIDE = 2;
    public static final byte ANIM_TYPE_YELLOW_NARROW = 3;
    public static final int  MAX_ANIM_COUNT_TO_DRAW_PER_TYPE = 50;
    public static int DEFAULT_MAX_COUNT = 3;
    /**
     * A single static buffer that every instance shares; setItem fills it with a note's left and
     * right x and then passes it on to setBounds.
     */
    private static int[] location = new int[2];
    /**
     * Cached across instances once layout has read it; -1 means the drawable has not been measured
     * yet.
     */
    private static int intrinsicWhiteWidth = -1;
    /**
     * Scale for the animations, recomputed by layout from the window width.
     */
    public static float ANIM_WHITE_RATE = 0.0f;

    /**
     * 资源数组
     */
    private int[][] res = new int[][]{
            {
                R.drawable.piano_kara_10101_1,
                R.drawable.piano_kara_10102_1,
                R.drawable.piano_kara_10103_1,
                R.drawable.piano_kara_10104_1,
                R.drawable.piano_kara_10105_1,
                R.drawable.piano_kara_10106_1
            },
            {
                R.drawable.piano_kara_10201_1,
                R.drawable.piano_kara_10202_1,
                R.drawable.piano_kara_10203_1,
                R.drawable.piano_kara_10204_1,
                R.drawable.piano_kara_10205_1,
                R.drawable.piano_kara_10206_1
            },
            {
                R.drawable.piano_kara_20101_1,
                R.drawable.piano_kara_20102_1,
                R.drawable.piano_kara_20103_1,
                R.drawable.piano_kara_20104_1,
                R.drawable.piano_kara_20105_1,
                R.drawable.piano_kara_20106_1
            },
            {
                R.drawable.piano_kara_20201_1,
                R.drawable.piano_kara_20202_1,
                R.drawable.piano_kara_20203_1,
                R.drawable.piano_kara_20204_1,
                R.drawable.piano_kara_20205_1,
                R.drawable.piano_kara_20206_1
            },
    };


    /**
     *缓存池
     */
    public static final int MAX_RECT_COUNT_TO_DRAW = 50;
    /**
     * Pooled animations indexed [type][slot]; a null slot ends the scan in getDrawableContainer,
     * and release sets the whole table back to null.
     */
    private SuperAnimDrawable[][] datas = null;

    public boolean mIsKaraActive = false;

    /**
     * Items reused between frames; only indices below lastOutgoingIndex are live and get drawn.
     */
    public SuperAnimateItem[] outgoing = new SuperAnimateItem[MAX_RECT_COUNT_TO_DRAW];
    /**
     * -1 until the first calcAdsToDraw; after that it holds the count of items set in the last
     * call.
     */
    public int lastOutgoingIndex = -1;

    private Drawable.Callback animCallback = null;

    private void initList(int key){
        for (int i = 0; i < DEFAULT_MAX_COUNT; i++) {
            genDrawableContainer(key);
        }
    }

    /**
     * Builds a looping animation from the row of res for this key, with six frames of 100 ms each,
     * so one cycle lasts 600 ms. It starts out unowned and is handed to
     * DataUtil.fillFirstEmptySlot with the pool row for that key.
     */
    public SuperAnimDrawable genDrawableContainer(int key){
        SuperAnimDrawable ad;
        ad = new SuperAnimDrawable(key);
        int[] resid = res[key];
        for (int i = 0; i < resid.length; i++) {
            // 每帧100毫秒
            ad.addFrame(TanApplication.getContext().getResources().getDrawable(resid[i]), 100);
        }
        ad.setBitFlag(SuperAnimDrawable.FLAG_NO_OWNER);
        ad.setOneShot(false);
        DataUtil.fillFirstEmptySlot(datas[key], ad);
        return ad;
    }

    /**
     * 取一个空闲的动画，标记为使用中；没有空闲的就新建一个
     */
    public SuperAnimDrawable getDrawableContainer(int key){
        // After release has cleared the pool, the next request rebuilds it through init, which
        // also sets mIsKaraActive back to true.
        if(datas == null){
            init();
        }

        SuperAnimDrawable ad = null;
        SuperAnimDrawable[] animDrawableArray = datas[key];
        int i = 0;
        // Stops at the first null slot, or at the first animation flagged FLAG_NO_OWNER, which it
        // claims by setting FLAG_HAS_OWNER.
        for (; i < animDrawableArray.length; i++) {
            SuperAnimDrawable candidate = animDrawableArray[i];
            if(candidate == null){
                break;
            }
            if(candidate.getBitFlag() == SuperAnimDrawable.FLAG_NO_OWNER){
                candidate.setBitFlag(SuperAnimDrawable.FLAG_HAS_OWNER);
                ad = candidate;
                break;
            }
        }

        // When nothing was free, a new animation is built, flagged as owned and stored at index i,
        // the slot where the scan stopped.
        if(ad == null){
            ad = genDrawableContainer(key);
            ad.setBitFlag(SuperAnimDrawable.FLAG_HAS_OWNER);
            animDrawableArray[i] = ad;
        }
        if(animCallback != null) {
            ad.setCallback(animCallback);
        }
        return ad;
    }

    public void release(){
        // Resets the shared zoom in KaraConstant as well as this pool's own state; the outgoing
        // items are kept.
        KaraConstant.setZoom(0.0f);
        mIsKaraActive = false;
        datas = null;
        animCallback = null;
    }

    public void init(){
        mIsKaraActive = true;
        // A 4 by MAX_RECT_COUNT_TO_DRAW table, one row for each animation type, with every slot
        // null until filled.
        datas = (SuperAnimDrawable[][]) Array.newInstance(SuperAnimDrawable.class, new int[]{4,MAX_RECT_COUNT_TO_DRAW});
        initList(1);
        initList(0);
        initList(3);
        initList(2);
    }





    /**
     * Null or empty input stops every item that was live and leaves lastOutgoingIndex unchanged.
     * Otherwise at most MAX_ANIM_COUNT_TO_DRAW_PER_TYPE notes are used.
     */
    public void calcAdsToDraw(LinkedList<KaraViewData> karas, GetRLPositionListener listener, int keyboardBottom){
        if(karas == null || listener == null || karas.size() == 0) {
            stopAll();
            return;
        }
        int len = Math.min(karas.size(), MAX_ANIM_COUNT_TO_DRAW_PER_TYPE);

        // On the first call each item is created new. Later calls reuse the slots: if 5 items were
        // live and 3 are needed now, items 3 and 4 are stopped and 0 to 2 are rebound. If 3 were
        // live and 5 are needed, slots 3 and 4 are created when null.
        if(lastOutgoingIndex == -1) {
            for (int i = 0; i < len; i++) {
                KaraViewData kv = karas.get(i);
                byte clr = KaraDataParser.getAnimType(kv.bitmapType);
                outgoing[i] = getItem(clr, kv, listener, keyboardBottom);
            }
        }else{
            if(lastOutgoingIndex > len) {
                for (int j = len; j < lastOutgoingIndex; j++) {
                    outgoing[j].stop();
                }
            }else{
                for (int j = lastOutgoingIndex; j < len; j++) {
                    if(outgoing[j] == null) {
                        outgoing[j] = new SuperAnimateItem(this);
                    }
                }
            }

            for (int k = 0; k < len; k++) {
                KaraViewData kv = karas.get(k);
                byte clr = KaraDataParser.getAnimType(kv.bitmapType);
                setItem(outgoing[k], clr, kv, listener, keyboardBottom);
            }
        }

        lastOutgoingIndex = len;
    }

    public SuperAnimateItem getItem(int clr, KaraViewData kv, GetRLPositionListener listener, int keyboardBottom) {
        SuperAnimateItem su = new SuperAnimateItem(this);
        setItem(su, clr, kv, listener, keyboardBottom);
        return su;
    }

    /**
     * Sets the item's type, fetches the note's left and right x into the shared location buffer,
     * and sizes the item using the keyboard bottom and whether the note is on a white key. It then
     * attaches the view callback and starts the item.
     */
    public void setItem(SuperAnimateItem su, int clr, KaraViewData kv, GetRLPositionListener listener, int keyboardBottom){
        su.setCurrentType(clr);
        listener.getRLPosition(kv.note, location);
        su.setBounds(location, keyboardBottom, PianoKeyboardData.isWhiteKey(kv.note),listener);

        su.setNoteCallback(animCallback);
        su.start();
    }

    public void layout(int windowWidth){
        if(intrinsicWhiteWidth == -1) {
            intrinsicWhiteWidth = TanApplication.getContext().getResources().getDrawable(R.drawable.piano_kara_20101_1).getIntrinsicWidth();
        }
        // The width is split into 52 units. For example, with windowWidth 1040 one unit is 20;
        // with minWidth 2 and an intrinsic width of 80, the rate is 20 × 2 / 80 = 0.5.
        ANIM_WHITE_RATE = (((windowWidth/(52f)) * KaraConstant.minWidth) / intrinsicWhiteWidth);
    }


    private void stopAll() {
        if(lastOutgoingIndex != -1) {
            for (int i = 0; i < lastOutgoingIndex; i++) {
                if(outgoing[i] != null) {
                    outgoing[i].stop();
                }
            }
        }
    }


    public void setAnimCallback(final View v) {

        animCallback = new Drawable.Callback() {

            @Override
            public void unscheduleDrawable(Drawable drawable, Runnable runnable) {
                v.removeCallbacks(runnable);
            }

            @Override
            public void scheduleDrawable(Drawable drawable, Runnable runnable, long time) {
                // Drawable passes an absolute uptime, so the delay is that time minus the current
                // uptime.
                v.postDelayed(runnable, time-SystemClock.uptimeMillis());
            }

            @Override
            public void invalidateDrawable(Drawable drawable) {
                // The view is redrawn from here only while Player.playing is false; during
                // playback these invalidations are ignored.
                if(!Player.playing) {
                    v.postInvalidate(0, 0, v.getWidth(), v.getHeight());
                }

            }
        };
    }
}
