package com.evtania.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that cuts its picture to a shape (circle, oval or rounded rectangle) and can draw a
 * border along that shape. The setters return this so calls can be chained.
 */
public class EffectiveShapeView extends ImageView {

	/** The picture keeps its rectangle. */
	public static final int SHAPE_RECTANGLE = 0;
	/** A circle as wide as the shorter side, centred. */
	public static final int SHAPE_CIRCLE = 1;
	/** An oval filling the view. */
	public static final int SHAPE_OVAL = 2;
	/** A rectangle with corners rounded by {@link #setDegreeForRoundRectangle(int, int)}. */
	public static final int SHAPE_ROUND_RECTANGLE = 3;

	private int shapeType = SHAPE_RECTANGLE;
	private int borderWidth = 0;
	private int borderColor = Color.WHITE;
	/** Corner radii of the rounded rectangle, in px. */
	private int roundRectDegreeX = 10;
	private int roundRectDegreeY = 10;

	private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path shapePath = new Path();
	private final RectF shapeRect = new RectF();

	public EffectiveShapeView(Context context) {
		this(context, null);
	}

	public EffectiveShapeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EffectiveShapeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		borderPaint.setStyle(Paint.Style.STROKE);
	}

	/**
	 * @param shapeType one of SHAPE_RECTANGLE (0), SHAPE_CIRCLE (1), SHAPE_OVAL (2) and
	 *                  SHAPE_ROUND_RECTANGLE (3); any other value keeps the rectangle
	 */
	public EffectiveShapeView changeShapeType(int shapeType) {
		if (this.shapeType != shapeType) {
			this.shapeType = shapeType;
			invalidate();
		}
		return this;
	}

	/** Border thickness in px; 0 draws no border. */
	public EffectiveShapeView setBorderWidth(int borderWidth) {
		this.borderWidth = Math.max(borderWidth, 0);
		invalidate();
		return this;
	}

	public EffectiveShapeView setBorderColor(int borderColor) {
		this.borderColor = borderColor;
		invalidate();
		return this;
	}

	/** Horizontal and vertical corner radii, in px, of the rounded rectangle shape. */
	public EffectiveShapeView setDegreeForRoundRectangle(int degreeX, int degreeY) {
		this.roundRectDegreeX = degreeX;
		this.roundRectDegreeY = degreeY;
		invalidate();
		return this;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		if (width == 0 || height == 0) {
			return;
		}
		if (shapeType != SHAPE_CIRCLE && shapeType != SHAPE_OVAL && shapeType != SHAPE_ROUND_RECTANGLE) {
			super.onDraw(canvas);
			drawBorder(canvas, width, height);
			return;
		}
		int layer = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
		super.onDraw(canvas);
		// everything outside the shape is cleared
		buildShapePath(width, height, 0);
		shapePath.setFillType(Path.FillType.INVERSE_WINDING);
		canvas.drawPath(shapePath, clearPaint);
		canvas.restoreToCount(layer);
		drawBorder(canvas, width, height);
	}

	private void drawBorder(Canvas canvas, int width, int height) {
		if (borderWidth <= 0) {
			return;
		}
		borderPaint.setColor(borderColor);
		borderPaint.setStrokeWidth(borderWidth);
		// the stroke is centred on the path, so it is moved in by half its width to stay inside
		buildShapePath(width, height, borderWidth / 2f);
		shapePath.setFillType(Path.FillType.WINDING);
		canvas.drawPath(shapePath, borderPaint);
	}

	private void buildShapePath(int width, int height, float inset) {
		shapePath.reset();
		switch (shapeType) {
			case SHAPE_CIRCLE: {
				float radius = Math.min(width, height) / 2f - inset;
				shapePath.addCircle(width / 2f, height / 2f, Math.max(radius, 0), Path.Direction.CW);
				break;
			}
			case SHAPE_OVAL:
				shapeRect.set(inset, inset, width - inset, height - inset);
				shapePath.addOval(shapeRect, Path.Direction.CW);
				break;
			case SHAPE_ROUND_RECTANGLE:
				shapeRect.set(inset, inset, width - inset, height - inset);
				shapePath.addRoundRect(shapeRect, roundRectDegreeX, roundRectDegreeY, Path.Direction.CW);
				break;
			default:
				shapeRect.set(inset, inset, width - inset, height - inset);
				shapePath.addRect(shapeRect, Path.Direction.CW);
				break;
		}
	}
}
