/*
 * Creates nine-patch drawables in four colour variants, picked by the byte constants, for a
 * DrawableCacheManager pool. genDrawable decodes the matching resource, takes its nine-patch chunk
 * and wraps both in a SuperNinePatchItem marked as unowned and tagged with the requested type, so
 * the pool can tell free items and their kind apart.
 */
package com.lorlenor.kara.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.ralvora.R;
import com.evtania.util.DrawableCacheManager;

import lib.tan8.global.TanApplication;

public class NineDrawablePool extends DrawableCacheManager {

    /**
     * Each constant is also the position of its resource in resIds, so one value picks both the
     * fields and the drawable resource.
     */
    public static final byte RIGHT_NOLIGHT_BLUE = 0;
    public static final byte RIGHT_LIGHTING_LIGHT_BLUE = 1;
    public static final byte LEFT_LIGHTING_YELLOW = 2;
    public static final byte LEFT_NOLIGHT_ORANGE = 3;

    private int resIds[] = new int[]{
            R.drawable.kara_blue_9,
            R.drawable.kara_blue_light_9,
            R.drawable.kara_yellow_9,
            R.drawable.kara_dark_yellow_9,
    };

    private byte[] chunkBlue, chunkBlueLighe, chunkYellow, chunkDarkYellow;
    private Bitmap bpBlue, bpBlueLight, bpYellow, bpDarkYellow;

    public NineDrawablePool(int poolSize, Drawable.Callback cb) {
        super(4, 50, poolSize, cb);
    }

    /**
     * flagType must be 0 to 3; any other value matches no branch and then indexes past resIds. The
     * chunk fields are never assigned here, so each call decodes the resource again.
     */
    @Override
    public Drawable genDrawable(int flagType) {
        byte[] chunk = null;
        Bitmap bitmap = null;
        if(flagType == RIGHT_NOLIGHT_BLUE){
            chunk = chunkBlue;
            bitmap = bpBlue;
        }else if(flagType == RIGHT_LIGHTING_LIGHT_BLUE){
            chunk = chunkBlueLighe;
            bitmap = bpBlueLight;
        }else if(flagType == LEFT_LIGHTING_YELLOW){
            chunk = chunkYellow;
            bitmap = bpYellow;
        }else if(flagType == LEFT_NOLIGHT_ORANGE) {
            chunk = chunkDarkYellow;
            bitmap = bpDarkYellow;
        }
        if(chunk == null){
            bitmap = BitmapFactory.decodeResource(TanApplication.getContext().getResources(), resIds[flagType]);
            chunk = bitmap.getNinePatchChunk();
        }
        NinePatch.isNinePatchChunk(chunk);

        // Padding is an empty Rect and no source name is given.
        SuperNinePatchItem drawable = new SuperNinePatchItem(TanApplication.getContext().getResources(), bitmap, chunk, new Rect(), null);
        drawable.setHasOwner(SuperAnimDrawable.FLAG_NO_OWNER);
        drawable.setType(flagType);

        return drawable;
    }

}
