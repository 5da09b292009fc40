/*
 * Title bar that inflates its layout, shows a title from the titleText XML attribute and finishes
 * the hosting Activity when the back control is clicked. Only the two constructors that take
 * attributes inflate the layout and set the click listener.
 */
package com.evtania.pianotools.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evtania.pianotools.R;

public class TitleView extends FrameLayout implements View.OnClickListener{
	@NonNull
	TextView titleText;
	public TitleView(Context context) {
		super(context);
	}
	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}
	public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(attrs);
	}
	public void init(AttributeSet attrs){
		inflate(getContext(), R.layout.o, this);
		titleText=(TextView) findViewById(R.id.T);
		findViewById(R.id.U).setOnClickListener(this);
		TypedArray array=getContext().obtainStyledAttributes(attrs, R.styleable.aH);
		String title=array.getString(R.styleable.aH_titleText);
		array.recycle();
		// A missing or empty attribute leaves the layout's own text in place.
		if(!TextUtils.isEmpty(title)){
			titleText.setText(title);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Nothing happens when the context is not an Activity, such as a wrapped context.
		if(v.getId()==R.id.U&&getContext() instanceof Activity){
			((Activity)getContext()).finish();
		}
	}
}
