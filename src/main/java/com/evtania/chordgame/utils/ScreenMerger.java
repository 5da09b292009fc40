/*
 * Builds share images from on-screen views and saves them as PNG files in the cache directory,
 * returning the path or null on failure. exportShareImage copies the view into a detached bitmap
 * and turns it 90 degrees on tablets. It then draws it, scaled into a rectangle, over a background
 * image picked by device type and writes share.png. saveViewToCacheFile writes the view's drawing
 * cache directly to share2.png. Each call replaces the file left by the previous one.
 */
package com.evtania.chordgame.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.tan.R;
import com.evtania.util.Constants;
import com.evtania.util.Logger;
import com.evtania.util.Tan8Application;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import lib.tan8.util.BitmapUtil;
import lib.tan8.util.ConfigUtil;

public class ScreenMerger {

    private View view;

    public ScreenMerger(View view) {
        this.view = view;
    }

    public String exportShareImage() {
        Bitmap dynamic = captureView(view);
        if (dynamic == null) {
            return null;
        }
        if (ConfigUtil.isPad()) {
            dynamic = rotateBitmap(dynamic, 90);
        }
        Bitmap mask = loadWatermarkBitmap();
        // The merged image takes the size of the loaded background image, not the size of the
        // captured view.
        Bitmap merged = mergeBitmaps(dynamic, mask);
        return saveShareBitmap(merged);
    }

    /**
     * Always writes share2.png in the cache directory, replacing the previous file; returns null
     * if the file cannot be recreated or the view cannot be captured.
     */
    public static String saveViewToCacheFile(View view) {
        File file = new File(Constants.getCacheDir(), "share2.png");

        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
        } catch (Exception e) {
            Logger.info("saveViewToCache", new Throwable(e).toString());
            return null;
        }
        Bitmap bitmap = captureViewBitmap(view);
        if (bitmap == null) {
            return null;
        }
        BitmapUtil.saveBitmap(bitmap, file);

        return file.getAbsolutePath();
    }

    public static Bitmap captureViewBitmap(View view) {
        // Returns the view's own cache bitmap, not a copy, so it stays tied to the view's drawing
        // cache.
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    public static Bitmap captureView(View v) {
        v.clearFocus();
        v.setPressed(false);

        // Caching and background colour are changed only for the capture, and both are restored on
        // every return path.
        boolean willNotCache = v.willNotCacheDrawing();
        v.setWillNotCacheDrawing(false);

        int color = v.getDrawingCacheBackgroundColor();
        v.setDrawingCacheBackgroundColor(0);

        // A non-zero colour means any existing cache was drawn with that background, so it is
        // dropped to force a rebuild with colour 0.
        if (color != 0) {
            v.destroyDrawingCache();
        }

        v.buildDrawingCache();
        Bitmap cacheBitmap = v.getDrawingCache();

        if (cacheBitmap == null) {
            v.setWillNotCacheDrawing(willNotCache);
            v.setDrawingCacheBackgroundColor(color);
            return null;
        }
        // The copy stays usable after destroyDrawingCache discards the cache on the next line.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
        v.destroyDrawingCache();
        v.setWillNotCacheDrawing(willNotCache);
        v.setDrawingCacheBackgroundColor(color);
        return bitmap;
    }

    private Bitmap mergeBitmaps(Bitmap first, Bitmap second) {
        int width = second.getWidth();
        int height = second.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The background fills the whole result first. The capture is then scaled into the
        // rectangle from getWatermarkRect and drawn on top.
        canvas.drawBitmap(second, new Rect(0, 0, width, height), new Rect(0, 0, width, height), null);
        canvas.drawBitmap(first, new Rect(0, 0, first.getWidth(), first.getHeight()), getWatermarkRect(width, height), null);
        return result;
    }

    public static String saveShareBitmap(Bitmap bitmap) {
        String result = null;
        File file = new File(Constants.getCacheDir() + File.separator + "share.png");

        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
        } catch (IOException e) {
            Logger.info("saveMyBitmap", new Throwable(e).toString());
            return result;
        }

        FileOutputStream fOut;
        try {
            fOut = new FileOutputStream(file);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.info("saveMyBitmap", new Throwable(e).toString());
            return result;
        }

        // PNG is lossless, so the quality value of 100 has no effect here.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);

        try {
            fOut.flush();
        } catch (IOException e) {
            Logger.info("saveMyBitmap", new Throwable(e).toString());
            e.printStackTrace();
            return result;
        }

        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
            Logger.info("saveMyBitmap", new Throwable(e).toString());
            return result;
        }

        result = file.getAbsolutePath();

        return result;
    }

    private Bitmap rotateBitmap(Bitmap src, int degree) {
        Matrix matrix = new Matrix();
        // Rotating about the centre moves the image away from the origin. The translation read
        // from the matrix is then shifted so the rotated image starts at (0,0). For a 200x100
        // source, a 90 degree turn gives a translation of (150, -50); postTranslate(100 - 150, 0 +
        // 50) then maps x to 100 - y and y to x, which fills the 100x200 output.
        matrix.setRotate(degree, src.getWidth() / 2F, src.getHeight() / 2F);
        float tran1 = 0, tran2 = 0;
        if (degree == 90) {
            tran1 = src.getHeight();
        } else {
            tran1 = src.getHeight();
            tran2 = src.getWidth();
        }
        float[] values = new float[9];
        matrix.getValues(values);
        float targetX = values[2];
        float targetY = values[5];
        matrix.postTranslate(tran1 - targetX, tran2 - targetY);

        // Width and height are swapped to hold the quarter-turned image.
        Bitmap canvasBitmap = Bitmap.createBitmap(src.getHeight(), src.getWidth(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        Canvas canvas = new Canvas(canvasBitmap);
        canvas.drawBitmap(src, matrix, paint);
        return canvasBitmap;
    }

    private Bitmap loadWatermarkBitmap() {
        return BitmapFactory.decodeResource(Tan8Application.getContext().getResources(), ConfigUtil.isPad() ? R.drawable.B : R.drawable.A);
    }

    private Rect getWatermarkRect(int width, int height) {
        // Integer division applies at each step. For a phone background of 720x1280, the rectangle
        // is left 80, top 246, right 720/7*3-5 = 301 and bottom 1280.
        return ConfigUtil.isPad() ? new Rect(width / 6 - 10, height / 3 * 2 - 40, width / 7 * 6 + 15, height) : new Rect(width / 8 - 10, height / 5 - 10, width / 7 * 3 - 5, height);
    }
}
