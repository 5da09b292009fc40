/*
 * Template for subclass dialogs. show2 asks the abstract hooks for style, animation, content view,
 * size, gravity and listeners, builds a fresh Dialog from them and shows it. The protected setters
 * chain by returning this and share the dialog, window and size fields. setViewPosition and
 * setTransitionAnim dereference dialog, so setWindowStyle must run before them.
 */
package com.lorlenor.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evtania.util.Logger;

import lib.tan8.util.ScreenTools;

public abstract class BaseAnimDialog implements View.OnClickListener {

	private WindowManager.LayoutParams KaraConfigDialog;
	protected String tag = "HeadUpDialog";
	protected Dialog dialog;

	private Window window;

	protected Activity mContext;
	protected View view;
	private int mViewHeight ;
	private int mViewWidth;

	public BaseAnimDialog(Activity mContext) {
		this.mContext = mContext;

	}

	/**
	 * When false, setViewPosition sets the dim amount to 0, so the content behind the dialog is
	 * not darkened.
	 */
	private boolean mIsShowBg = true;

	/**
	 * A negative style is clamped to 0, which Dialog treats as its default theme.
	 */
	protected BaseAnimDialog setWindowStyle(int style) {
		if (style < 0)
			style = 0;
		dialog = new Dialog(mContext, style);
		return this;
	}

	protected BaseAnimDialog setIsShowBg(boolean isShowBg) {
		mIsShowBg = isShowBg;
		return this;
	}

	/**
	 * 设置显示位置
	 * 
	 * @param position_gravity
	 * @return this
	 */
	protected BaseAnimDialog setViewPosition(int position_gravity) {
		window = dialog.getWindow();

		KaraConfigDialog = window.getAttributes();
		KaraConfigDialog.x = 0;
		KaraConfigDialog.y = 0;
		KaraConfigDialog.gravity = position_gravity;

		if (!mIsShowBg)
			KaraConfigDialog.dimAmount = 0;
		// TODO 不明白这里要视图的宽高。先设置为参数传进来的宽高。
		KaraConfigDialog.width = mViewWidth;
		KaraConfigDialog.height = mViewHeight;
		dialog.onWindowAttributesChanged(KaraConfigDialog);

		return this;
	}

	/**
	 * Must run before setViewPosition, which copies these sizes into the window attributes.
	 */
	protected BaseAnimDialog setViewSize(int height_builder,int width_builder) {
		
		mViewHeight = getInt(height_builder);
		mViewWidth = getInt(width_builder);
		return this;
	}

	/**
	 * Passes MATCH_PARENT and WRAP_CONTENT through unchanged and converts any other value from dp
	 * to pixels.
	 */
	private int getInt(int n) {
		if (n != WindowManager.LayoutParams.MATCH_PARENT && n != WindowManager.LayoutParams.WRAP_CONTENT)
			n = ScreenTools.dip2px(n);
		return n;
	}

	/**
	 * 设置过度动画
	 * 
	 * @param anim_style
	 * @return this
	 */
	protected BaseAnimDialog setTransitionAnim(int anim_style) {
		Window window = dialog.getWindow();
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		window.getDecorView().setPadding(0, 0, 0, 0);
		window.setWindowAnimations(anim_style);
		return this;
	}

	public Dialog show2(boolean flag) {

		setWindowStyle(getStyle());
		
		// A value of -1 means no transition animation.
		int anim = getAnimStyleResId();
		if (anim != -1)
			setTransitionAnim(anim);

		view = genView(mContext, LayoutInflater.from(mContext));

		initView(view);

		dialog.setContentView(view);

		// Size comes before position: setViewPosition reads mViewWidth and mViewHeight, which stay
		// 0 until they are set here.
		setViewSize(getHeight(), getWidth());

		setViewPosition(getGravity());

		dialog.setOnCancelListener(getDismissListener());
		// Touching outside does not cancel the dialog; a cancel from another source reaches the
		// listener from getDismissListener.
		dialog.setCanceledOnTouchOutside(false);
		if (getOnshowListener() != null)
			dialog.setOnShowListener(getOnshowListener());
		dialog.show();
		Logger.debug(tag, "show");
		return dialog;
	}

	public Dialog show() {
		return show2(true);
	}
	
	public abstract View genView(Context CONTEXT, LayoutInflater inflater);

	public abstract DialogInterface.OnCancelListener getDismissListener();
	
	public abstract DialogInterface.OnShowListener getOnshowListener();

	/**
	 * 用于设置动画
	 */
	public abstract int getAnimStyleResId();

	public abstract int getStyle();

	public abstract int getHeight();

	public abstract int getWidth();

	public abstract int getGravity();

	public abstract void initView(View v);

}
