/*
 * Drives one pooled animation drawable on a canvas for a key. The drawable is borrowed from
 * KaraAnimPool by type: setCurrentType swaps it when the type changes, getDrawable borrows one
 * lazily, and stop hands it back and drops it, so start after stop borrows a fresh one. setBounds
 * places the drawable around a key's horizontal centre and a y position.
 */
package com.lorlenor.kara.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;

import com.lorlenor.constant.KaraConstant;
import com.lorlenor.kara.listener.GetRLPositionListener;

/**
 * 封装动画的对象，从缓存池取出动画对象，调用它的一系列方法显示它。
 */
public class SuperAnimateItem {
    private SuperAnimDrawable mDrawable;
    private int mCurrentType;
    public int noteValue;//键值

    private KaraAnimPool pool;

    public SuperAnimateItem(KaraAnimPool pool) {
        this.pool = pool;
    }

    public SuperAnimateItem setNoteCallback(Drawable.Callback cb) {
        if (getDrawable().getCallback() == null) {//callback 需要设置，否则不能播放动画
            getDrawable().setCallback(cb);
        }
        return this;
    }

    /**
     * Returns the old drawable to the pool before borrowing one of the new type; the same type
     * keeps the current drawable.
     */
    public SuperAnimateItem setCurrentType(int type) {
        if (mDrawable == null) {//第一次设置
            mDrawable = pool.getDrawableContainer(type);
        } else if (type != mCurrentType) {//类型改变时归还旧动画，取新类型的动画
            mDrawable.addToCache();
            mDrawable = pool.getDrawableContainer(type);
        }
        mCurrentType = type;
        return this;
    }

    /** 有就取没有就创建*/
    private AnimationDrawable getDrawable() {
        if (mDrawable == null) {
            mDrawable = pool.getDrawableContainer(mCurrentType);
        }
        return mDrawable;
    }

    /** 动画的终点 */
    public SuperAnimateItem stop() {
        if (mDrawable != null) {
            mDrawable.stop();
            mDrawable.setVisible(false, false);

            //放回Pool
            mDrawable.addToCache();
            mDrawable = null;
        }
        return this;
    }

    /** 动画的起点 */
    public SuperAnimateItem start() {
        getDrawable().setVisible(true, false);
        getDrawable().start();
        return this;
    }

    /** 在画板上画动画 */
    public void drawCanvas(Canvas canvas) {
        if (getDrawable().isVisible()) {
            getDrawable().draw(canvas);
        }
    }

    public static final float WHITE_2_BLACK = 1.35f;
    private Rect rect;

    /** 关联键盘的动画，设置动画的边界
     *
     * @param lArrays 存储黑白键盘的左右边界,通过传入键值，获取界面的位置
     * @param toYPostion y坐标
     */
    public void setBounds(int[] lArrays, int toYPostion, boolean isPrepair, GetRLPositionListener postionListener) {
        if (rect == null) {
            rect = new Rect();
        }

        // Centre x is the midpoint of lArrays[0] and lArrays[1].
        float left = (lArrays[0] + lArrays[1]) / 2.0f;

        float intrinsicWidth = getDrawable().getIntrinsicWidth() * KaraAnimPool.ANIM_WHITE_RATE;//当一个值很大，要乘一个值时，使用float

        // Total height equals the scaled width, with heightRatio of it above toYPostion and the
        // rest below, e.g. width 100 and heightRatio 0.8 give top y - 80 and bottom y + 20.
        float directRadis = KaraConstant.heightRatio * intrinsicWidth;
        float diff = intrinsicWidth * (1 - KaraConstant.heightRatio);

        rect.left = (int) (left - intrinsicWidth / 2);
        rect.right = (int) (left + intrinsicWidth / 2);

        rect.top = (int) (toYPostion - directRadis);
        rect.bottom = (int) (toYPostion + diff);
        getDrawable().setBounds(rect);
    }
}
