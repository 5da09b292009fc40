/*
 * Square image view that can draw up to two small badge images on top of its picture. Each badge
 * is sized as a fraction of the canvas, and the setters switch the badges on or off and trigger a
 * redraw. The dot badge sits in the bottom-right corner. The other badge sits at the top-left,
 * offset by the view's left and top padding, and its image depends on the vip flag.
 */
package com.evtania.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import lib.tan8.R;

/**
 * 长宽相等的图片控件
 */
public class SquareImageView extends ImageView {

    /**
     * Both ratios apply to the canvas size. With 0.3 on a 200 px canvas, each badge is 60 px wide
     * and 60 px high.
     */
    private float widthRatioToParent = 0.3f; // 贴图宽占parent比重
    private float heightRatioToParent = 0.3f;// 贴图高占parent比重

    private int dotImgResID = R.drawable.a;
    private int vipYpImgResId = getYpVipResId(false);

    private boolean isDrawDotEnabled = false;//图片上是否画dot

    private boolean isDrawVipYp = false;//图片上是否画vipYp

    private Paint paint;

    public SquareImageView(Context context) {
        super(context, null);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
    }

    //vipYpImg对应的资源id
    private int getYpVipResId(boolean isYpVip) {
        int resId = isYpVip ? R.drawable.t : R.drawable.u;
        return resId;
    }

    /**
     * 用宽作为宽和高的测量结果
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec as the height spec makes the measured height follow the width,
        // whatever height the layout asked for.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    /**
     * 在图片上绘制dot贴图或者AA贴图
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The picture is drawn first so the badges land on top of it. The dot is drawn before the
        // vip badge.
        if (isDrawDotEnabled)
            drawDot(canvas);
        if (isDrawVipYp)
            drawVipYp(canvas);
    }

    //画出"AA"标志
    private void drawVipYp(Canvas canvas) {
        Bitmap bitmap;
        int canvasWidth = canvas.getWidth();
        int canvasHeight = canvas.getHeight();
        int paddingStartY = getPaddingLeft();
        // Example: canvas 200x200 with 10 px of left and top padding gives the rectangle (10,10)
        // to (70,70).
        int paddingEndX = (int) (canvasWidth * widthRatioToParent + paddingStartY);
        int paddingBottom = getPaddingTop();
        int paddingTopY = (int) (canvasHeight * heightRatioToParent + paddingBottom);
        bitmap = BitmapFactory.decodeResource(getResources(), vipYpImgResId);
        canvas.drawBitmap(bitmap, null, new Rect(paddingStartY, paddingBottom, paddingEndX, paddingTopY), paint);
    }

    //画出默认"dot"标志
    private void drawDot(Canvas canvas) {
        Bitmap bitmap;
        int canvasWidth = canvas.getWidth();
        int canvasHeight = canvas.getHeight();
        // Example: on a 200x200 canvas, 200 times 0.7 gives 140, so the dot fills (140,140) to
        // (200,200).
        int paddingYStart = (int) (canvasWidth * (1 - widthRatioToParent));
        int paddingXStart = (int) (canvasHeight * (1 - heightRatioToParent));
        bitmap = BitmapFactory.decodeResource(getResources(), dotImgResID);
        canvas.drawBitmap(bitmap, null, new Rect(paddingYStart, paddingXStart, canvasWidth, canvasHeight), paint);
    }

    /**
     * 默认贴图
     *
     * @param isDrawDotEnabled
     */
    public void setDrawDotEnabled(boolean isDrawDotEnabled) {
        // Redraws only when the value actually changes. setDrawVipYp, by contrast, redraws on
        // every call.
        if (isDrawDotEnabled != this.isDrawDotEnabled) {
            this.isDrawDotEnabled = isDrawDotEnabled;
            invalidate();
        }
    }

    //使用者只需要判断是否使用"AA"贴图和是否是会员
    public void setDrawVipYp(boolean drawVipYp, boolean isVip) {
        // 设置AA图标
        isDrawVipYp = drawVipYp;
        vipYpImgResId = getYpVipResId(isVip);
        invalidate();
    }
}
