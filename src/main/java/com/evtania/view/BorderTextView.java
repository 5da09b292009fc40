/*
 * A TextView that draws a gray hairline rectangle along its four edges, on top of its normal
 * drawing.
 */
package com.evtania.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class BorderTextView extends TextView {
    public BorderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("NewApi")
	public BorderTextView(Context context, AttributeSet attrs, int defStyle,
            int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    public BorderTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BorderTextView(Context context) {
        super(context);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
    	// The text is drawn first, so the border lines are painted over it.
    	super.onDraw(canvas);
    	
    	// A new Paint is made on every draw. The lines sit at 0 and at width-1 or height-1, so
    	// they fall on the outermost pixel rows and columns inside the view's bounds.
    	Paint paint=new Paint();
    	paint.setColor(Color.GRAY);
    	canvas.drawLine(0, 0, getWidth()-1, 0, paint);
    	canvas.drawLine(0, 0, 0, getHeight()-1, paint);
    	canvas.drawLine(getWidth()-1, 0, getWidth()-1, getHeight()-1, paint);
    	canvas.drawLine(0, getHeight()-1, getWidth()-1, getHeight()-1, paint);
    }
    
}
