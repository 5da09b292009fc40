/*
 * An AnimationDrawable carrying a type and an owner flag so a pool can tell whether it is in use;
 * addToCache marks it free and stops the animation.
 */
package com.lorlenor.kara.view;

import android.graphics.drawable.AnimationDrawable;

/**
 * 创建动画的对象
 */
public class SuperAnimDrawable extends AnimationDrawable {
    private int type;
    private byte mBitFlag = FLAG_NO_OWNER;
    public static final byte FLAG_NO_OWNER = 0;
    public static final byte FLAG_HAS_OWNER = 1;
    public SuperAnimDrawable(int type) {
        super();
        this.type = type;
    }

    public byte getBitFlag() {
        return mBitFlag;
    }

    public void setBitFlag(byte mBitFlag) {
        this.mBitFlag = mBitFlag;
    }

    /** 放回缓存：清除占用标记并停止动画 */
    public void addToCache() {
        mBitFlag = FLAG_NO_OWNER;
        stop();
    }
}
