/*
 * Draws text and line paths onto one Canvas with one shared Paint. A shape is built by beginPath
 * or beginStroke, then moveTo and lineTo, then endPath. path is null until the first beginPath, so
 * the path calls throw before it.
 */
package com.evtania.guitar.solbevik.lguitar.staff.painters;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;

import com.evtania.guitar.solbevik.lguitar.staff.adapter.Color;

public class TDPainter {
	private Paint paint;
	private Canvas canvas;
	private Path path;
	private int baselineOffset;
	private boolean pathEmpty;
	private int mode;
	public TDPainter(Canvas c,Paint p,boolean isAaliasing){
		canvas=c;
		paint=p;
		paint.setAntiAlias(isAaliasing);
	}
	public TDPainter(Canvas c,boolean isAaliasing){
		this(c, new Paint(), isAaliasing);
	}
	public void drawText(String text, int x, int y) {
		this.paint.setAntiAlias(true);
		// baselineOffset comes from the last beginPath, so text drawn before any beginPath gets no
		// offset; anti-aliasing is left off afterwards.
		canvas.drawText(text, x, y + this.baselineOffset, this.paint);
        this.paint.setAntiAlias(false);
	}
	public Paint getPaint() {
		return paint;
	}
	public Point measureText(String lyric) {
		Rect bounds = new Rect();
		paint.getTextBounds(lyric, 0, lyric.length(), bounds);
		// Returns the width to the right edge and the height above the baseline: bounds right 30
		// and top -12 give (30, 12).
		return new Point(bounds.right, -bounds.top);
	}
	public void beginStroke() {
		beginPath(1);
	}
	// mode 1: stroke, mode 2: fill
	public void beginPath(int mode) {
		this.mode = mode;
        this.pathEmpty = true;
        this.path = new Path();
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        // E.g. top -20 and bottom 5 give 15, so drawText at y 100 draws its baseline at 115.
        baselineOffset = -metrics.top - metrics.bottom;
	}
	public void endPath() {
		if (!this.pathEmpty && this.mode == 1) {
            paint.setStyle(Paint.Style.STROKE);
        }
        canvas.drawPath(this.path, paint);
        this.pathEmpty = true;

        if (this.mode == 2) { 
        	paint.setStyle(Paint.Style.FILL);
        }
        // Whatever the mode, the paint ends in FILL_AND_STROKE.
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
	}
	public void lineTo(float x1, float y1) {
		path.lineTo(x1, y1);
        this.pathEmpty = false;
	}
	public void moveTo(float x1, float y1) {
		path.moveTo(x1, y1);
        this.pathEmpty = false;
	}
	public void setColor(Color color) {
        paint.setColor(color.value);
	}
	public void setStrokeWidth(int w) {
		paint.setStrokeWidth(w);
	}
}
