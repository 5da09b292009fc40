/*
 * Shrinks images before use. Files over MAX_SIZE, or not named ".jpg", are scaled so the shorter
 * side is at most MIN_BOARDER_SIZE and re-encoded as JPEG into a temp cache directory. In-memory
 * bitmaps get the same scaling and are encoded into a byte array. Both paths end in
 * compressBitmap, and the thresholds are static fields that initFromConfig can overwrite from
 * configuration.
 */
package lib.tan8.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.zhy.http.okhttp.utils.ImageSize;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import lib.tan8.global.TanApplication;

public class ImgProcessUtil {

    /**
     * 图片大小的最大值,默认300K,超过则压缩
     */
    public static int MAX_SIZE = 300 * 1024;
    /**
     * 超过 MAX_SIZE 时使用的压缩质量
     */
    public static double COMPRESS_PERCENT = 30;
    /**
     * 宽高比例的极限
     */
    public static int MAX_LW_RATE = 3;
    public static float IMG_TEACH_LIMIT = 1000;
    public static float IMG_CAMERA_LIMIT = 2000;
    /**
     * 图片压缩后的最小宽高
     */
    public static int MIN_BOARDER_SIZE = 1280;
    private static File mTempPath;

    public ImgProcessUtil() {
    }

    public void initFromConfig() {
        MAX_SIZE = ConfigUtil.getInteger("compress", "max_size", 1024 * 300);
        // The config value is a fraction, so the default 0.3 becomes a quality of 30.
        COMPRESS_PERCENT = ConfigUtil.getDouble("compress", "compress_percent", 0.3) * 100;
        MIN_BOARDER_SIZE = ConfigUtil.getInteger("compress", "min_board_size", 1280);
    }

    public static ImageSize getImageSize(InputStream ins) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding with inJustDecodeBounds reads only the header dimensions and allocates no
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(ins, null, options);
        int width = options.outWidth;
        int height = options.outHeight;
        return new ImageSize(width, height);
    }

    public static ImageSize getImageSize(int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(TanApplication.getContext().getResources(), resId, options);
        int width = options.outWidth;
        int height = options.outHeight;
        return new ImageSize(width, height);
    }

    /**
     * 文件压缩
     *
     * @param imgPath
     * @return 压缩后的文件地址
     */
    public static String preCompressImage(String imgPath) {
        String filePath = preFileUrl(imgPath);
        File imgFile = new File(filePath);
        boolean isPNG = true;
        String imgName = imgFile.getName();
        int index = imgName.lastIndexOf(".");
        if (index != -1) {
            String end = imgName.substring(index);
            if (!TextUtils.isEmpty(end)) {
                // Only the exact extension ".jpg" can skip re-encoding; ".jpeg", ".JPG" or a name
                // with no dot still go through it.
                isPNG = !TextUtils.equals(end, ".jpg");
            }
        }
        if (mTempPath == null) {
            // The temp directory is created on first use and kept in a static field for later
            // calls.
            mTempPath = new File(CommonConstant.getCachePath(), "temp");
            if (!mTempPath.exists()) {
                mTempPath.mkdirs();
            }
        }
        // Example: with MAX_SIZE at 300 KB, a 500 KB file gets quality 30, while a 200 KB ".jpg"
        // keeps 100 and its path is returned unchanged.
        int quanlity = imgFile.length() > MAX_SIZE ? (int) COMPRESS_PERCENT : 100;
        String retPath = imgPath;
        if (quanlity != 100 || isPNG) {
            // The cache key is the source path's hash plus the file name, so an existing temp file
            // is reused only for the same source path.
            File tmpFile = new File(mTempPath.getPath() + File.separator
                    + imgFile.getAbsolutePath().hashCode() + "_" + imgFile.getName());
            if (!tmpFile.exists()) {
                Bitmap bitmap = null;
                Bitmap bmp = null;
                FileOutputStream opt = null;
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true; // 在压缩之前获取图片的原始大小
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    // The bounds-only pass learns the size before paying for the full decode.
                    BitmapFactory.decodeFile(filePath, options);
                    float reqWidht = options.outWidth;
                    float reqHight = options.outHeight;
                    float rate = 1;
                    float minSide = Math.min(reqWidht, reqHight);
                    if (minSide > MIN_BOARDER_SIZE) {
                        // rate is how far the shorter side exceeds the minimum: 4000x3000 gives
                        // 3000/1280 = 2.34375, and scaling by 1/rate yields about 1707x1280. If
                        // the shorter side is already at most 1280, rate stays 1.
                        rate = minSide / MIN_BOARDER_SIZE;
                    }
                    options.inJustDecodeBounds = false; //设置为false才真正压缩图片
                    options.inPurgeable = true;
                    options.inInputShareable = true;
                    options.inTempStorage = new byte[16 * 1024];
                    bitmap = BitmapFactory.decodeFile(filePath, options);
                    bmp = BitmapUtil.scaleImage(bitmap, 1 / rate, 1 / rate);
                    opt = new FileOutputStream(tmpFile);
                    compressBitmap(bmp, opt, quanlity);
                    // retPath changes only after the write succeeds; on FileNotFoundException the
                    // original path is returned.
                    retPath = tmpFile.getPath();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    if (bmp != null) {
                        bmp.recycle();
                    }
                    if (opt != null) {
                        try {
                            opt.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                bitmap.recycle();
            } else {
                // A cached file for the same source path is returned as is, without reading the
                // source again.
                retPath = tmpFile.getPath();
            }
        }
        return retPath;
    }

    /**
     * 图片压缩
     *
     * @param image
     * @return 压缩后的图片数据
     */
    public static byte[] preCompressImage(Bitmap image) {
        byte[] datas = BitmapUtil.bitmapToByte(image);
        // Compares the encoded size from BitmapUtil.bitmapToByte, not the decoded pixel memory.
        int imgSize = datas.length;
        // Applies the same threshold as the file version, but to the encoded length, so a bitmap
        // whose encoding is under MAX_SIZE is returned with that first encoding.
        int quanlity = imgSize > MAX_SIZE ? (int) COMPRESS_PERCENT : 100;
        if (quanlity != 100) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            float reqWidht = image.getWidth();
            float reqHight = image.getHeight();
            float rate = 1;
            float minSide = Math.min(reqWidht, reqHight);
            if (minSide > MIN_BOARDER_SIZE) {
                rate = minSide / MIN_BOARDER_SIZE;
            }
            options.inJustDecodeBounds = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inTempStorage = new byte[16 * 1024];
            Bitmap bmp = BitmapUtil.scaleImage(image, 1 / rate, 1 / rate);
            // 缩放后按 quanlity 质量压缩
            datas = bitmap2byteArray(bmp, quanlity);
        }
        return datas;
    }

    public static boolean compressBitmap(Bitmap srcBmp, OutputStream opt, int quanlity) {
        // Always writes JPEG, so an alpha channel in the source is not kept.
        return srcBmp.compress(Bitmap.CompressFormat.JPEG, quanlity, opt);
    }

    static String prefix = "file://";

    public static String preFileUrl(String uri) {
        // String.replace removes every occurrence of the prefix, not only a leading one.
        return uri.startsWith(prefix) ? uri.replace(prefix, "") : uri;
    }

    /**
     * Recycles srcBmp in every case, so callers must not use that bitmap afterwards; returns null
     * if compression throws.
     */
    public static byte[] bitmap2byteArray(Bitmap srcBmp, int quanlity) {
        byte[] datas = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            compressBitmap(srcBmp, out, quanlity);
            datas = out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (srcBmp != null) {
                srcBmp.recycle();
            }
            try {
                if (null != out) {
                    out.close();
                    out = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return datas;
    }
}
