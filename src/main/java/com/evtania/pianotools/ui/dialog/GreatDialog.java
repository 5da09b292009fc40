/*
 * Flashes an image popup over the activity window, 150 pixels above centre, and dismisses it 800
 * ms later. display reuses one lazily created static instance. reset clears it, so the next call
 * builds a new popup with the context then given.
 */
package com.evtania.pianotools.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.evtania.pianotools.R;

public class GreatDialog extends PopupWindow {
	private static GreatDialog instance = null;
	private Context context;
	public GreatDialog(Context context){
		super(context);
		this.context = context;
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		ImageView iv = new ImageView(context);
		iv.setImageResource(R.drawable.U);
		setAnimationStyle(R.style.a);
		setContentView(iv);
	}

	public void show(){
		// The context must be an Activity or this cast throws.
		View view = ((Activity)context).getWindow().getDecorView();
		showAtLocation(view, Gravity.CENTER, 0, -150);
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				GreatDialog.this.dismiss();
			}
		},800);
	}

	/**
	 * Keeps the context of the first call; contexts passed later are ignored until reset runs.
	 */
	public static GreatDialog getInstance(Context context){
		if (instance == null) {
			instance = new GreatDialog(context);
		}
		return instance;
	}

	public static void display(Context context){
		getInstance(context).show();
	}

	public static void reset(){
		instance = null;
	}

}
