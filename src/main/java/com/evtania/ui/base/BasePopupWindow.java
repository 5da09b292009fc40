/*
 * PopupWindow that dims its host activity's window while it is showing. Each show variant calls
 * the framework show and then animates the host window alpha from 1 down to dimAlpha over 360 ms;
 * dismiss animates it back to 1 over 320 ms. Outside-touch dismissal and the background drawable
 * are kept coupled through two overrides, and the content view gets a Back key handler that
 * dismisses. The constructor's context must be an Activity, because the alpha change casts it to
 * reach the window.
 */
package com.evtania.ui.base;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class BasePopupWindow extends PopupWindow
{
	
	private Drawable backgroundDrawable;
	
	/**
	 * Host window alpha while shown; 0.5 draws the activity behind at half opacity.
	 */
	private float dimAlpha = 0.5f;

	private Context context;
	
	public BasePopupWindow(Context context) {
		this.context = context;
		initWindow();
	}

	@Override
	public void setOutsideTouchable(boolean touchable) {
		super.setOutsideTouchable(touchable);
		if (touchable) {
			if (backgroundDrawable == null) {
				backgroundDrawable = new ColorDrawable(Color.TRANSPARENT);
			}
			super.setBackgroundDrawable(backgroundDrawable);
		} else {
			super.setBackgroundDrawable(null);
		}
	}

	@Override
	public void setBackgroundDrawable(Drawable background) {
		// Only stored here; re-applying the current outside-touch flag decides whether it is
		// actually installed.
		backgroundDrawable = background;
		setOutsideTouchable(isOutsideTouchable());
	}

	private void initWindow(){
		this.setAnimationStyle(android.R.style.Animation_Dialog);
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		this.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		// Runs from the constructor, so the transparent background is in place before any caller
		// sets one.
		this.setOutsideTouchable(true);
		this.setFocusable(true);
	}

	@Override
	public void setContentView(View contentView) {
		if (contentView != null){
			// Zero specs are UNSPECIFIED, so callers can read the content's natural measured size
			// before showing it.
			contentView.measure(0,0);
			super.setContentView(contentView);
			bindKeyListener(contentView);
		}
	}

	public Context getContext(){
		return context;
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		createShowAnimator().start();
	}

	@Override
	public void showAsDropDown(View anchor) {
		super.showAsDropDown(anchor);
		createShowAnimator().start();
	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		super.showAsDropDown(anchor, xoff, yoff);
		createShowAnimator().start();
	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
		super.showAsDropDown(anchor, xoff, yoff, gravity);
		createShowAnimator().start();
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Restores the host window from dimAlpha back to 1 after the popup is gone.
		createDismissAnimator().start();
	}

	private ValueAnimator createShowAnimator(){
		// A fresh animator per show; with dimAlpha 0.5 the alpha moves from 1 to 0.5 over 360 ms.
		ValueAnimator va = ValueAnimator.ofFloat(1f, dimAlpha);
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float alpha = (float) animation.getAnimatedValue();
				setWindowAlpha(alpha);
			}
		});
		va.setDuration(360);
		return va;
	}

	private ValueAnimator createDismissAnimator(){
		ValueAnimator va = ValueAnimator.ofFloat(dimAlpha, 1f);
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float alpha = (float) animation.getAnimatedValue();
				setWindowAlpha(alpha);
			}
		});
		va.setDuration(320);
		return  va;
	}

	private void bindKeyListener(View root){
		if( root != null ){
			root.setFocusable(true);
			root.setFocusableInTouchMode(true);
			root.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean res = false;
					// Only KEYCODE_BACK is consumed; any other key returns false so normal
					// handling continues.
					switch(keyCode) {
						case KeyEvent.KEYCODE_BACK:
							dismiss();
							res = true;
							break;
					}
					return res;
				}
			});
		}
	}

	private void setWindowAlpha(float alpha){
		// Alpha is set on the whole host activity window through its layout params, not on the
		// popup.
		Window window = ((Activity) getContext()).getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.alpha = alpha;
		window.setAttributes(wlp);
	}

}
