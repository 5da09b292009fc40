/*
 * Base for centred dialogs whose content is the layout from getLayoutResId, wrapped in a
 * FrameLayout. show works in a fixed order: window style and transition first, then the view is
 * inflated, passed to initView and set as content. Size, gravity and cancel listener follow, and
 * only then is the dialog shown. Touching outside never cancels it.
 */
package com.lorlenor.kara.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.lorlenor.view.BaseAnimDialog;
import com.ralvora.R;

public abstract class CenterAnimLayoutDialog extends BaseAnimDialog {

		public CenterAnimLayoutDialog(Activity context) {
			super(context);
		}

		@Override
		public void onClick(View v) {
		}

		public View genView(Context context, LayoutInflater inflater) {

			FrameLayout parent = new FrameLayout(context);
	        parent.addView(inflater.inflate(getLayoutResId(), null));
			return parent;
		}

		public abstract int getLayoutResId();

		@Override
		public int getStyle() {
			return R.style.transparentFrameWindowStyle;
		}

		public int getGravity() {
			return Gravity.CENTER;
		}

		@Override
		public int getAnimStyleResId() {
			return R.style.anim_left_in_out_left;
		}

		@Override
		public DialogInterface.OnShowListener getOnshowListener() {
			return null;
		}

		@Override
		public DialogInterface.OnCancelListener getDismissListener() {
			return null;
		}

		public Dialog show() {
			setWindowStyle(getStyle());
			int animResId = getAnimStyleResId();
			// A subclass returning -1 skips the transition style.
			if (animResId != -1) {
				setTransitionAnim(animResId);
			}
			view = genView(mContext, LayoutInflater.from(mContext));
			initView(view);
			dialog.setContentView(view);

			// setViewSize takes height before width.
			setViewSize(getHeight(), getWidth());
			setViewPosition(getGravity());
			dialog.setOnCancelListener(getDismissListener());

			dialog.setCanceledOnTouchOutside(false);

			if (getOnshowListener() != null) {
				dialog.setOnShowListener(getOnshowListener());
			}
			dialog.show();
			return dialog;
		}

	}
