/*
 * Wraps the Universal Image Loader singleton. It builds DisplayImageOptions, either one lazily
 * created shared set or fresh per-call sets, and hands a URI, target view, options and optional
 * listeners to ImageLoader.displayImage. Every setImage overload returns at once when mIsMemTest
 * is true. Placeholders default to a drawable chosen from TanDebug.isOverSeas, and
 * forceClearUrlCache drops a URL from both caches so the next display fetches it again.
 */
package lib.tan8.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import lib.tan8.R;

public class UILUtil {
    /**
     * Evaluated once when the class is initialised, so isOverSeas must be set before UILUtil is
     * first used. Later changes do not alter the placeholder.
     */
    private static int sDefaultImageResId = TanDebug.isOverSeas ? R.drawable.h : R.drawable.g;// 默认图片
    /**
     * Created on first request by getOptionInstance, then shared by every caller that uses the
     * default options.
     */
    private static DisplayImageOptions nonfadeOptions = null; // 只加载的时候无淡入效果的图片参数
    private static boolean mIsMemTest = false;

    /**
     * 获取配置信息
     */
    public static DisplayImageOptions getOptionInstance(boolean isNoFade) {

        // The result does not depend on isNoFade: every call returns the one shared options
        // object.
        DisplayImageOptions resultOption = null;
        // The outer check skips locking once the options exist. The inner check, made under the
        // class lock, stops two racing threads from each building a set.
        if (nonfadeOptions == null) {
            synchronized (UILUtil.class) {
                if (nonfadeOptions == null) {
                    // One placeholder covers empty URI, loading and failure. IN_SAMPLE_POWER_OF_2
                    // decodes at a sample size of 1, 2, 4 and so on. RGB_565 stores 2 bytes per
                    // pixel, so a 1000 by 1000 bitmap takes about 2 MB instead of the 4 MB that
                    // ARGB_8888 needs.
                    nonfadeOptions = new DisplayImageOptions.Builder()
                            .showImageForEmptyUri(sDefaultImageResId) // 默认颜色
                            .showImageOnLoading(sDefaultImageResId) // 未找到颜色
                            .showImageOnFail(sDefaultImageResId) // 加载错误
                            .cacheInMemory(true).cacheOnDisk(true) // 是否缓存
                            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .build();
                }
                resultOption = nonfadeOptions;
            }
        } else {
            resultOption = nonfadeOptions;
        }

        return resultOption;
    }

    public static DisplayImageOptions getOptionInstance() {

        return getOptionInstance(true);
    }

    /**
     * 获取配置信息,带动画效果
     */
    public static DisplayImageOptions getOptionInstance(int emptyUri, int loadingUri, int failUri,
                                                        int cornerRadius, boolean iscahceInMemory, boolean iscahceOnDisk) {

        // Builds a new options object on each call, with a separate placeholder per state,
        // caller-chosen caching and a 300 ms fade-in when the bitmap appears.
        return new DisplayImageOptions.Builder().showImageForEmptyUri(emptyUri) // 默认颜色
                .showImageOnLoading(loadingUri) // 未找到颜色
                .showImageOnFail(failUri) // 加载错误
                .cacheInMemory(iscahceInMemory).cacheOnDisk(iscahceOnDisk) // 是否缓存
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(
                        Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300)).build(); // 淡入效果

    }

    /**
     * 创建圆角图
     *
     * @param cornerRadius 设置角度
     */
    public static DisplayImageOptions getRoundOptionByCornerRadius(int cornerRadius) {
        // The displayer draws the bitmap with corners rounded by cornerRadius pixels. The default
        // placeholder is reused for all three states.
        return new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(cornerRadius)) // 圆角
                .showImageForEmptyUri(sDefaultImageResId).showImageOnLoading(sDefaultImageResId).showImageOnFail(sDefaultImageResId)
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * 获取图片加载实例
     */
    public static ImageLoader getImageLoaderInstance() {
        return ImageLoader.getInstance();
    }

    /**
     * 设置图片
     */
    public static void setImage(ImageView imageView, String imageUri) {
        // A null view or an empty URI returns without touching the view, so it keeps whatever
        // image it had rather than showing the placeholder.
        if (mIsMemTest || imageView == null || TextUtils.isEmpty(imageUri)) {
            return;
        }
        ImageLoader.getInstance().displayImage(imageUri, imageView, UILUtil.getOptionInstance(true),
                new SimpleImageLoadingListener());
    }

    /**
     * 设置图片
     */
    public static void setImage(ImageView imageView, String imageUri, DisplayImageOptions options) {
        // Unlike the two-argument form, this overload and the ones taking listeners pass the view
        // and URI to the library without checking them.
        if (mIsMemTest) {
            return;
        }
        ImageLoader.getInstance().displayImage(imageUri, imageView, options, new SimpleImageLoadingListener());
    }

    public static void setImage(ImageView imageView, String imageUri,
            ImageLoadingListener loadListener, DisplayImageOptions options) {
        if (mIsMemTest) {
            return;
        }
        ImageLoader.getInstance().displayImage(imageUri, imageView, options, loadListener);
    }

    /**
     * 设置图片
     */
    public static void setImage(ImageView imageView, String imageUri,
            ImageLoadingListener loadListener) {
        if (mIsMemTest) {
            return;
        }
        ImageLoader.getInstance().displayImage(imageUri, imageView, UILUtil.getOptionInstance(true), loadListener);
    }

    /**
     * 设置图片
     */
    public static void setImage(ImageView imageView, String imageUri,
            ImageLoadingListener loadListener, ImageLoadingProgressListener progressListener) {
        if (mIsMemTest) {
            return;
        }
        ImageLoader.getInstance().displayImage(imageUri, imageView, UILUtil.getOptionInstance(true), loadListener,
                progressListener);
    }

    public static void setImage(ImageView imageView, String imageUri,
            ImageLoadingListener loadListener,
            ImageLoadingProgressListener progressListener, DisplayImageOptions options) {
        if (mIsMemTest) {
            return;
        }
        ImageLoader.getInstance().displayImage(imageUri, imageView, options, loadListener, progressListener);
    }

    public static void setImage(ImageView imageView, String imageUri, int defaultResId) {
        if (mIsMemTest || imageView == null) {
            return;
        }
        // Built fresh on every call, so the caller's resource is used for empty URI, loading and
        // failure. No listener is attached.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(defaultResId) // 默认颜色
                .showImageOnLoading(defaultResId) // 未找到颜色
                .showImageOnFail(defaultResId) // 加载错误
                .cacheInMemory(true).cacheOnDisk(true) // 是否缓存
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoader.getInstance().displayImage(imageUri, imageView, options);
    }

    public static void setImage(ImageView imageView, String imageUri, Drawable defaultDrawable) {
        if (mIsMemTest || imageView == null) {
            return;
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(defaultDrawable) // 默认颜色
                .showImageOnLoading(defaultDrawable) // 未找到颜色
                .showImageOnFail(defaultDrawable) // 加载错误
                .cacheInMemory(true).cacheOnDisk(true) // 是否缓存
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoader.getInstance().displayImage(imageUri, imageView, options);
    }

    public static void setImage(ImageView imageView, String imageUri, int defaultResId,
            int errorDrawable) {
        if (mIsMemTest || imageView == null) {
            return;
        }
        // Here the empty-URI image differs from the one shown while loading and on failure.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(defaultResId) // 默认颜色
                .showImageOnLoading(errorDrawable) // 未找到颜色
                .showImageOnFail(errorDrawable) // 加载错误
                .cacheInMemory(true).cacheOnDisk(true) // 是否缓存
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoader.getInstance().displayImage(imageUri, imageView, options);
    }

    public static void forceClearUrlCache(String url) {
        // Memory entries are removed for every cached size of this URI, and the disk file is
        // deleted, so the next display reloads from the source.
        MemoryCacheUtils.removeFromCache(url, ImageLoader.getInstance().getMemoryCache());
        DiskCacheUtils.removeFromCache(url, ImageLoader.getInstance().getDiskCache());
    }

}
