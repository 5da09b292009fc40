/** Stand-in for the AMap 2D map SDK's BitmapDescriptor: a marker or location icon, as a bitmap or a drawable resource. */
package com.amap.api.maps2d.model;

import android.graphics.Bitmap;
import android.widget.ImageView;

public final class BitmapDescriptor {
    private final Bitmap mBitmap;
    private final int mResId;

    BitmapDescriptor(Bitmap bitmap, int resId) {
        mBitmap = bitmap;
        mResId = resId;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    /** Shows the icon in the image view. */
    public void applyTo(ImageView view) {
        if (mBitmap != null) {
            view.setImageBitmap(mBitmap);
        } else if (mResId != 0) {
            view.setImageResource(mResId);
        }
    }
}
