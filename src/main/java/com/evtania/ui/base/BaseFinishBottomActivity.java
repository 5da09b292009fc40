/*
 * Base activity that wraps a subclass body view in a shared layout whose bottom tab finishes the
 * activity when tapped. onCreate inflates the frame, inserts the view from setBodyView, and sets
 * the content view. Only after that does it call init.
 */
package com.evtania.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tan.R;
import com.evtania.view.BottomTabView;

public abstract class BaseFinishBottomActivity extends BaseGuiActivity {

	public LayoutInflater inflater;
	private BottomTabView bottomTabView;
	protected RelativeLayout bodyLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		inflater = LayoutInflater.from(this);
		// setBodyView runs during onCreate, before init, so it cannot rely on anything that init
		// sets up.
		View rootView = inflater.inflate(R.layout.b, null);
		bottomTabView = (BottomTabView) rootView.findViewById(R.id.cf);
		LinearLayout bodyView = (LinearLayout) rootView.findViewById(R.id.ce);
		bodyLayout = (RelativeLayout) rootView.findViewById(R.id.cd);
		RelativeLayout.LayoutParams bodyLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		bodyView.addView(setBodyView(), bodyLP);
		// A tap anywhere on the bottom tab view finishes the activity.
		bottomTabView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		setContentView(rootView);
		// init runs after setContentView, so the views are already bound.
		init();
	}

	/**
	 * Toggles bodyLayout; this works only after onCreate has assigned it.
	 */
	protected void setBottomBarVisible(boolean visible) {
		if (visible) {
			bodyLayout.setVisibility(View.VISIBLE);
		} else {
			bodyLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 子类初始化数据使用. 当前视图已经绑定.
	 */
	public abstract void init();

	/**
	 * 加载子类页面的视图.
	 */
	public abstract View setBodyView();

}
