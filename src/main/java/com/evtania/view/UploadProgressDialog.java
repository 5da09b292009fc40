/*
 * A progress dialog whose most recent instance is kept in static fields, so setMessage and close
 * act on that instance whichever object they are called on. createDialog builds and records an
 * instance, onStart adopts a dialog built another way, and onStop clears the record only for the
 * current dialog. The frame animation starts when window focus changes.
 */
package com.evtania.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.tan.R;
import com.evtania.listener.OnPostMsgInteract;

/**
 * 自定义进度条
 * 
 *
 */
public class UploadProgressDialog extends Dialog implements OnPostMsgInteract {
	private Context context = null;
	/**
	 * Shared by all instances: this is the dialog that setMessage, close and onWindowFocusChanged
	 * act on, which is not necessarily this one.
	 */
	private static UploadProgressDialog customProgressDialog = null;
	private Handler mHandler;

	public UploadProgressDialog(Context context) {
		super(context);
		this.context = context;
	}

	public UploadProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static UploadProgressDialog createDialog(Context context) {
		customProgressDialog = new UploadProgressDialog(context,
				R.style.a);
		customProgressDialog.setContentView(R.layout.H);
		customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return customProgressDialog;
	}
	/**
	 * Set by the two-argument createDialog and by onStart, and cleared in onStop.
	 */
	private static TextView mLoadingtv;
	public static UploadProgressDialog createDialog(Context context,String contentStr) {
		customProgressDialog = new UploadProgressDialog(context,
				R.style.a);
		customProgressDialog.setContentView(R.layout.N);
		mLoadingtv = (TextView) customProgressDialog.findViewById(R.id.aU);
		mLoadingtv.setText(contentStr);
		WindowManager.LayoutParams params = customProgressDialog.getWindow().getAttributes();
		params.gravity = Gravity.CENTER;//显示在中央
		params.x = 0; 
		params.y = 0;
		params.width = WindowManager.LayoutParams.FILL_PARENT;    
        params.height = WindowManager.LayoutParams.FILL_PARENT;
		return customProgressDialog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Starting here rather than at creation lets the frame animation run once the window is
		// up. The eE view's background must be an AnimationDrawable or the cast fails.
		if (customProgressDialog == null) {
			return;
		}
		ImageView imageView = (ImageView) customProgressDialog
				.findViewById(R.id.eE);
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView
				.getBackground();
		animationDrawable.start();
	}

	/**
	 * 
	 * [Summary] setTitile 标题
	 * 
	 */
	public UploadProgressDialog setTitile(String strTitle) {
		return customProgressDialog;
	}

	/**
	 * 
	 * [Summary] setMessage 提示内容
	 * 
	 */
	public UploadProgressDialog setMessage(String strMessage) {
		// The text changes only while the tracked dialog is showing; otherwise the call is
		// ignored.
		if (mLoadingtv != null&& customProgressDialog.isShowing()) {
			mLoadingtv.setText(strMessage);
		}

		return customProgressDialog;
	}

	/**
	 * 
	 * [Summary] close 关闭dialog
	 * 
	 */
	public void close() {
		if (customProgressDialog != null) {
			customProgressDialog.dismiss();
		}
	}

	public void setMsg(String content) {
		setMessage(content);
	}

	public Handler getHandler() {
		return mHandler;
	}

	public void setHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Adopts this dialog only when none is tracked and its layout contains the animation view
		// eE.
		if (customProgressDialog == null && findViewById(R.id.eE) != null) {
			customProgressDialog = this;
			mLoadingtv = (TextView) findViewById(R.id.aU);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The identity check stops an older dialog's stop from clearing a newer dialog's
		// references.
		if (customProgressDialog == this) {
			customProgressDialog = null;
			mLoadingtv = null;
		}
	}

}
