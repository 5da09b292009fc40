/**
 * Stand-in for Blurry (jp.wasabeef.blurry): blurs what a view shows, in plain Java (the view is drawn into a
 * bitmap scaled down by the sampling factor, then box-blurred three times with the radius). onto(ViewGroup)
 * lays the blurred picture over the group's content; capture(View).into(ImageView) shows it in an ImageView.
 * Short names: a(int)=radius, b(int)=sampling.
 */
package jp.wasabeef.blurry;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class Blurry {
    private static final String TAG = Blurry.class.getSimpleName();

    public static Composer with(Context context) {
        return new Composer(context);
    }

    public static class Composer {
        private final Context mContext;
        private int mRadius = 25;
        private int mSampling = 1;

        Composer(Context context) {
            mContext = context;
        }

        /** radius. */
        public Composer a(int radius) {
            mRadius = radius;
            return this;
        }

        /** sampling. */
        public Composer b(int sampling) {
            mSampling = Math.max(1, sampling);
            return this;
        }

        /** Lays the blurred picture of the group over its content. */
        public void onto(ViewGroup target) {
            View old = target.findViewWithTag(TAG);
            if (old != null) {
                target.removeView(old);
            }
            Bitmap blurred = blur(target, mRadius, mSampling);
            if (blurred == null) {
                return;
            }
            View overlay = new View(mContext);
            overlay.setTag(TAG);
            overlay.setBackground(new BitmapDrawable(mContext.getResources(), blurred));
            target.addView(overlay, new ViewGroup.LayoutParams(target.getWidth(), target.getHeight()));
        }

        public ImageComposer capture(View from) {
            return new ImageComposer(mContext, from, mRadius, mSampling);
        }
    }

    public static class ImageComposer {
        private final Context mContext;
        private final View mFrom;
        private final int mRadius;
        private final int mSampling;

        ImageComposer(Context context, View from, int radius, int sampling) {
            mContext = context;
            mFrom = from;
            mRadius = radius;
            mSampling = sampling;
        }

        public void into(ImageView target) {
            Bitmap blurred = blur(mFrom, mRadius, mSampling);
            if (blurred != null) {
                target.setImageDrawable(new BitmapDrawable(mContext.getResources(), blurred));
            }
        }
    }

    /** Draws the view scaled down by sampling and blurs it; null when the view has no size yet. */
    static Bitmap blur(View view, int radius, int sampling) {
        int width = view.getWidth() / sampling;
        int height = view.getHeight() / sampling;
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1f / sampling, 1f / sampling);
        view.draw(canvas);
        int r = Math.max(1, radius / sampling);
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        // Three horizontal-then-vertical box-blur passes in plain Java replace the library's blur,
        // which uses RenderScript's intrinsic blur with a stack-blur fallback, so strength and
        // edges only roughly match the real output.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, r, true);
            boxBlur(buffer, pixels, width, height, r, false);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /** One box-blur pass along rows (horizontal) or columns, from src into dst. */
    private static void boxBlur(int[] src, int[] dst, int width, int height, int r, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            long a = 0, red = 0, green = 0, blue = 0;
            int count = 0;
            for (int i = -r; i <= r; i++) {
                int p = src[index(line, clamp(i, length), width, horizontal)];
                a += p >>> 24; red += (p >> 16) & 0xFF; green += (p >> 8) & 0xFF; blue += p & 0xFF;
                count++;
            }
            for (int i = 0; i < length; i++) {
                dst[index(line, i, width, horizontal)] = (int) (((a / count) << 24) | ((red / count) << 16)
                        | ((green / count) << 8) | (blue / count));
                int out = src[index(line, clamp(i - r, length), width, horizontal)];
                int in = src[index(line, clamp(i + r + 1, length), width, horizontal)];
                a += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 0xFF) - ((out >> 16) & 0xFF);
                green += ((in >> 8) & 0xFF) - ((out >> 8) & 0xFF);
                blue += (in & 0xFF) - (out & 0xFF);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    private static int index(int line, int i, int width, boolean horizontal) {
        return horizontal ? line * width + i : i * width + line;
    }
}
