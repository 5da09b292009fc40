/*
 * Keeps a fixed grid of reusable drawables, with one row per data type and mMaxCountPerType slots
 * in each row, and lends them out by marking an ownership flag instead of creating a new drawable
 * for every request. build() must run first: it allocates the grid and pre-fills default_max_count
 * drawables per type through genDrawable. getDrawable marks an entry as owned before handing it
 * out, and giveBack clears that mark. release() drops the grid, so build() is needed again before
 * the next getDrawable.
 */
package com.evtania.util;

import android.graphics.drawable.Drawable;

import com.lorlenor.kara.listener.BitmapCachable;
import com.lorlenor.kara.view.SuperNinePatchItem;
import com.lorlenor.listener.DrawableCachable;

/**
 * genDrawable is not defined here, so a concrete subclass or DrawableCachable has to supply it.
 */
public abstract class DrawableCacheManager implements DrawableCachable{

    protected int mDataTypes;
    protected int mMaxCountPerType;
    /**
     * Sets how many slots per type build() fills in advance. It must not exceed mMaxCountPerType,
     * or build() throws ArrayIndexOutOfBoundsException.
     */
    protected int default_max_count = 3;
    protected Drawable[][] mDatas;
    protected Drawable.Callback mDrawableCallback;

    private boolean mIsInited = false;

    /**
     *
     * @param dataTypes The requested types of datas
     * @param maxCountPerType The max count of datas in one type
     * @param drawableCallback The callback for Drawables
     */
    public DrawableCacheManager(int dataTypes, int maxCountPerType, int default_count, Drawable.Callback drawableCallback) {
        mDataTypes = dataTypes;
        mMaxCountPerType = maxCountPerType;
        default_max_count = default_count;
        mDrawableCallback = drawableCallback;
    }

    @Override
    public void build() {
        // Slots beyond default_max_count stay null. For example, with 5 slots and a default of 3,
        // slots 3 and 4 are filled later by getDrawable.
        mDatas = new Drawable[mDataTypes][mMaxCountPerType];
        for (int i = 0; i < mDataTypes; i++){
            for (int j = 0; j< default_max_count; j++){
                mDatas[i][j] = genDrawable(i);
            }

        }
        mIsInited = true;
    }

    public void release(){
        mIsInited = false;
        mDatas = null;
        mDrawableCallback = null;
    }

    /**
     * Only takes effect at the next build(). Changing it after build() lets getDrawable index rows
     * that were never allocated.
     */
    public void setDataTypes(int dataTypes) {
        this.mDataTypes = dataTypes;
    }

    public void setDefault_max_count(int default_max_count) {
        this.default_max_count = default_max_count;
    }

    public void setDrawableCallback(Drawable.Callback mDrawableCallback) {
        this.mDrawableCallback = mDrawableCallback;
    }

    public boolean isInited(){
        return mIsInited;
    }

    @Override
    public Drawable getDrawable(int dataType) {
        int k = 0;
        Drawable rtDrawable = null;
        // Throws NullPointerException if build() has not run or release() was called.
        Drawable[] itemDatas = mDatas[dataType];
        // The scan stops at the first empty slot or the first entry that is not owned. Non-null
        // entries that are not BitmapCachable are passed over.
        for (k = 0; k < itemDatas.length; k++){
            rtDrawable = itemDatas[k];
            if (rtDrawable == null){
                break;
            }

            if (rtDrawable instanceof BitmapCachable && ! ((BitmapCachable) rtDrawable).hasOwner()){
                break;
            }
        }

        // every slot is taken, so a new drawable is needed
        if (k >= itemDatas.length){
            rtDrawable = null;
        }

        if (rtDrawable == null){
            rtDrawable = genDrawable(dataType);
            // k equals the length only when the scan found nothing, and then the new drawable
            // takes the last slot. The entry that was there is no longer tracked by the grid.
            itemDatas[k < itemDatas.length ? k : k - 1] = rtDrawable;
        }
        ((BitmapCachable) rtDrawable).setHasOwner((byte) 1);
        return rtDrawable;
    }


    @Override
    public void giveBack(Drawable drawable, int dataType) {
        if (drawable != null){
            ((SuperNinePatchItem) drawable).setHasOwner((byte) 0);
        }
    }
}
