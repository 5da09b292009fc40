/*
 * A NinePatchDrawable carrying an owner flag and a type for pool bookkeeping through
 * BitmapCachable. hasOwner reports true only for FLAG_HAS_OWNER, and addToCache resets the flag to
 * FLAG_NO_OWNER.
 */
package com.lorlenor.kara.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import com.lorlenor.kara.listener.BitmapCachable;

public class SuperNinePatchItem extends NinePatchDrawable implements BitmapCachable {

    /** 0代表无人使用，1代表有使用者 */
    private byte hasOwner;

    private int type;

    public SuperNinePatchItem(Resources resources, Bitmap bitmap, byte[] chunk, Rect padding, String srcName) {
        super(resources, bitmap, chunk, padding, srcName);
        hasOwner = SuperAnimDrawable.FLAG_NO_OWNER;
    }

    /**
     * This constructor leaves hasOwner at its default 0, which equals FLAG_NO_OWNER, and type at
     * 0.
     */
    public SuperNinePatchItem(Resources res, NinePatch np) {
        super(res, np);
    }

    @Override
    public boolean hasOwner() {
        return hasOwner == SuperAnimDrawable.FLAG_HAS_OWNER;
    }

    @Override
    public void setHasOwner(byte hasOwner) {
        this.hasOwner = hasOwner;
    }

    @Override
    public void addToCache() {
        hasOwner = SuperAnimDrawable.FLAG_NO_OWNER;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }
}
