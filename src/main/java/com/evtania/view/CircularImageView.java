/*
 * Draws the view's drawable as a circular image inside a colored border ring, or a gray ellipsis
 * text when circle mode is off, with an optional dot bitmap over the lower right of the circle.
 * The constructor reads the border and shadow settings from styled attributes. onDraw converts the
 * current drawable to a bitmap on every pass and sizes everything from the smaller side of the
 * canvas. That side is kept in canvasSize, which onMeasure reuses for unspecified specs, and it
 * also sets circleLength, which drawDot reuses, so both depend on an earlier circular draw.
 */
package com.evtania.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tan.R;

@SuppressLint("DrawAllocation")
public class CircularImageView extends ImageView {

	private Paint paint = new Paint();
	private String mUserId;
	private Bitmap image;
	private int canvasSize;
	private int borderWidth;
	private int circleLength;
	private float padding;
	private Paint paintBorder;
	private boolean isCircleEnabled = true;
	private boolean isDrawDotEnabled = false;
	
	private Paint mTextPaint;

	private int dot_direction = 4; // default: right_bottom
	private float widthRatioToParent = 0.3f;
	private float heightRatioToParent = 0.3f;
	private int dotImgResID = R.drawable.a;
	private static final int LEFT_TOP = 1;
	private static final int LEFT_BOTTOM = 2;
	private static final int RIGHT_TOP = 3;
	private static final int RIGHT_BOTTOM = 4; // default: right_bottom
	

	public CircularImageView(Context context) {
		this(context, null);
	}

	public CircularImageView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.circularImageViewStyle);
	}

	public CircularImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setAntiAlias(true);
		
		paintBorder = new Paint();
		paintBorder.setAntiAlias(true);


		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.K, defStyle, 0);
		
		boolean hasBorder = a.getBoolean(R.styleable.K_hasBorder, true);
		if (hasBorder) {
			// The default border is 4dp rounded to pixels: at density 2.0, 4*2.0+0.5 = 8.5
			// truncates to 8 px. Without hasBorder the width stays 0, both circles then get the
			// same radius, and no ring shows.
			final int defaultBorderSize = (int) (4 * getContext()
					.getResources().getDisplayMetrics().density + 0.5f);
			setBorderWidth(a.getDimensionPixelOffset(R.styleable.K_borderWidth,
					defaultBorderSize));
			setBorderColor(a.getColor(R.styleable.K_borderColor, Color.WHITE));
		}

		boolean hasShadow = a.getBoolean(R.styleable.K_hasShadow, false);
		if (hasShadow) {
			addShadow();
		}
		a.recycle();
	}

	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
		this.requestLayout();
		this.invalidate();
	}

	public void setBorderColor(int borderColor) {
		if (paintBorder != null)
			paintBorder.setColor(borderColor);

		this.invalidate();
	}


	public void addShadow() {
		// Drawing a shadow on a shape with setShadowLayer needs a software layer on
		// hardware-accelerated views, so the layer type is switched first. Only the border circle
		// gets a shadow, because the image paint has none.
		setLayerType(LAYER_TYPE_SOFTWARE, paintBorder);
		paintBorder.setShadowLayer(4.0f, 0.0f, 2.0f, Color.BLACK);

	}

	@Override
	public void onDraw(Canvas canvas) {
		if (isCircleEnabled == true) {
			image = drawableToBitmap(this.getDrawable());

			if (image != null) {
				// The square's side is the smaller canvas dimension, so in a non-square view the
				// circle sits in the top-left square.
				canvasSize = canvas.getWidth();
				if (canvas.getHeight() < canvasSize)
					canvasSize = canvas.getHeight();

				// The whole bitmap is scaled to the square, so a non-square image is stretched;
				// CLAMP repeats the edge pixels for any area outside the bitmap.
				BitmapShader shader = new BitmapShader(
						Bitmap.createScaledBitmap(image, canvasSize,
								canvasSize, false), Shader.TileMode.CLAMP,
						Shader.TileMode.CLAMP);
				paint.setShader(shader);

				// Worked example: canvasSize 100 and borderWidth 8 give circleLength 84 and a
				// center at (50, 50). The border circle gets radius 42+8-4 = 46 and the image
				// circle radius 42-4 = 38, which leaves an 8 px ring. The fixed 4 px padding
				// shrinks both circles from the edge.
				circleLength = canvasSize - (borderWidth * 2);
				int circleCenter = circleLength / 2;

				padding = 4.0f;
				canvas.drawCircle(circleCenter + borderWidth, circleCenter
						+ borderWidth, ((canvasSize - (borderWidth * 2)) / 2)
						+ borderWidth - padding, paintBorder);
				canvas.drawCircle(circleCenter + borderWidth, circleCenter
						+ borderWidth,
						((canvasSize - (borderWidth * 2)) / 2) - padding,
						paint);
			}
		} else {
			// The text paint is built once and sized from the height at that first use, so a later
			// change in size keeps the old text size.
			if(mTextPaint == null){
				mTextPaint = new Paint();
				mTextPaint.setAntiAlias(true);
				mTextPaint.setColor(0xff728292);
				mTextPaint.setTextSize((int) (getHeight() * 0.8));
			}
			// The text size is 80% of the height and the baseline sits at 65% of the height.
			// drawDot passes this same paint, which is null until this branch has run; drawBitmap
			// accepts a null paint.
			canvas.drawText("...", (int) (getWidth() * 0.01), (int) (getHeight() * 0.65), mTextPaint);
		}
		// This runs in both modes, and it runs after the circle so the dot is drawn on top.
		drawDot(canvas);
	}

	/**
	 * 绘制在右下
	 */
	private void drawDot(Canvas canvas) {
		if(isDrawDotEnabled ){
			// The dot covers the bottom-right part of the circle's square. With borderWidth 8,
			// circleLength 84 and both ratios at 0.3, it spans x 66..92 and y 66..92. circleLength
			// is 0 until a circular draw has run.
			int posLeft = (int) (borderWidth + circleLength * (1 - widthRatioToParent));
			int posRight = borderWidth + circleLength;
			int posTop = (int) (borderWidth + circleLength * (1 - heightRatioToParent));
			int posBottom = borderWidth + circleLength;
			// The dot resource is decoded again on every draw while isDrawDotEnabled is set.
			canvas.drawBitmap(BitmapFactory.decodeResource(getResources(),
					dotImgResID),null, new Rect(posLeft, posTop, posRight, posBottom),mTextPaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = measureWidth(widthMeasureSpec);
		int height = measureHeight(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	private int measureWidth(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		// EXACTLY and AT_MOST both take the given size, so wrap_content fills the available space.
		// Only UNSPECIFIED falls back to canvasSize, which is 0 before the first circular draw.
		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else if (specMode == MeasureSpec.AT_MOST) {
			result = specSize;
		} else {
			result = canvasSize;
		}
		return result;
	}

	private int measureHeight(int measureSpecHeight) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpecHeight);
		int specSize = MeasureSpec.getSize(measureSpecHeight);

		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else if (specMode == MeasureSpec.AT_MOST) {
			result = specSize;
		} else {
			result = canvasSize;
		}
		// Two pixels are added to every height, so an exact 100 px spec measures as 102.
		return result + 2;
	}

	public Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap = null;

		// A null drawable yields null, which makes onDraw skip both circles. A BitmapDrawable
		// hands back its own bitmap.
		if (drawable == null) {
			bitmap = null;
		} else if (drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else {
			// Non-bitmap drawables are rendered at their intrinsic size, or the view size when
			// they have none. The circle draw then scales that bitmap to canvasSize.
			int bitmapWidth = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : Math.max(getWidth(), 1);
			int bitmapHeight = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : Math.max(getHeight(), 1);
			bitmap = Bitmap.createBitmap(bitmapWidth,
					bitmapHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
		}

		return bitmap;
	}

	public String getUid() {
		return mUserId;
	}

	public void setUid(String userId) {
		this.mUserId = userId;
	}
	public void setCircleEnabled(boolean isCircleEnabled) {
		this.isCircleEnabled = isCircleEnabled;
	}
	
	public void setDot_direction(int dot_direction) {
		this.dot_direction = dot_direction;
	}
	public void setWidthRatioToParent(float widthRatioToParent) {
		this.widthRatioToParent = widthRatioToParent;
	}
	public void setHeightRatioToParent(float heightRatioToParent) {
		this.heightRatioToParent = heightRatioToParent;
	}
	/**
	 * 设置Dot的图片的资源Id
	 */
	public void setDotImgResID(int dotImgResID) {
		this.dotImgResID = dotImgResID;
	}
	/**
	 * 是否绘制Dot
	 * @param isDrawDotEnabled
	 */
	public void setDrawDotEnabled(boolean isDrawDotEnabled) {
		this.isDrawDotEnabled = isDrawDotEnabled;
	}



}
