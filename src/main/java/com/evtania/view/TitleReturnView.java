package com.evtania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Title bar with a return button at its left. The button is hidden until
 * {@link #showReturn(boolean)} shows it; a tap on it goes to the listener set with
 * {@link #setReturnListener(View.OnClickListener)}. Setters return this so calls can be chained.
 */
public class TitleReturnView extends FrameLayout {

	private final TextView returnButton;

	public TitleReturnView(Context context) {
		this(context, null);
	}

	public TitleReturnView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		returnButton = new TextView(context);
		returnButton.setText("<");
		returnButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		returnButton.setGravity(Gravity.CENTER);
		returnButton.setPadding(padding, 0, padding, 0);
		returnButton.setVisibility(View.GONE);
		addView(returnButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
				Gravity.LEFT | Gravity.CENTER_VERTICAL));
	}

	public TitleReturnView showReturn(boolean show) {
		returnButton.setVisibility(show ? View.VISIBLE : View.GONE);
		return this;
	}

	public TitleReturnView setReturnListener(View.OnClickListener listener) {
		returnButton.setOnClickListener(listener);
		return this;
	}
}
