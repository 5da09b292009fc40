/*
 * Shows a full-width dialog centered on screen that contains a content layout with a close
 * control, and returns the Dialog. Both overloads end in showDialog(Activity). That method
 * registers this object on the default EventBus and relies on the dismiss listener to unregister
 * it, so the registration lasts as long as the dialog stays open.
 */
package com.evtania.guitar.search.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.evtania.search.R;

import org.simple.eventbus.EventBus;

public class GuitarShowTypeDialog {

	protected String tag = GuitarShowTypeDialog.class.getSimpleName();
	private Dialog dialog;

	private Activity mContext;
	private View view;

	public Dialog showDialog(Activity activity, boolean showDownLoad) {

		showDialog(activity);

		return dialog;
	}

	public Dialog showVideoDialog(Activity activity) {

		showDialog(activity);

		return dialog;
	}

	public Dialog showDialog(Activity context) {
		EventBus.getDefault().register(this);

		mContext = context;

		view = mContext.getLayoutInflater().inflate(R.layout.a, null);

		view.findViewById(R.id.i).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Dismissing fires the dismiss listener, which unregisters from the
						// EventBus; the field is then cleared so this object holds no finished
						// dialog.
						dialog.dismiss();
						dialog = null;
					}
				});

		dialog = new Dialog(mContext, R.style.b);

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface d) {
				EventBus.getDefault().unregister(GuitarShowTypeDialog.this);
			}
		});

		dialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		Window window = dialog.getWindow();

		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// Removing the decor view's padding lets the MATCH_PARENT width reach the screen edges.
		window.getDecorView().setPadding(0, 0, 0, 0);

		window.setWindowAnimations(R.style.a);

		WindowManager.LayoutParams layoutParams = window.getAttributes();

		layoutParams.x = 0;
		layoutParams.y = 0;

		layoutParams.gravity = Gravity.CENTER;

		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(layoutParams);
		// A touch outside the dialog also dismisses it, which goes through the same dismiss
		// listener and unregisters.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		return dialog;
	}

}
