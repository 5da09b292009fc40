/*
 * Action dialog built from the dialog_kara_config layout, with five buttons plus a cancel button.
 * It is set up either by build followed by the chained setters, or by genDialog, which applies a
 * fixed style, animation, bottom gravity and full width in one call. setTexts then labels and
 * reveals the buttons and stores their listeners, and onClick routes each press by button index.
 */
package com.lorlenor.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.ralvora.R;
import com.evtania.util.DeviceUtils;

public class KaraConfigDialog implements View.OnClickListener {

	private WindowManager.LayoutParams KaraConfigDialog;
	protected String tag = "HeadUpDialog";

	private Dialog dialog;
	private Window window;

	private int[] mbtnIds;
	private Button[] btns;
	private View.OnClickListener[] mclickListeners;

	private Activity mContext;
	private View view;
	/**
	 * The content view that setBackground acts on, found by build() or genDialog().
	 */
	private View mContentView;

	public KaraConfigDialog() {

		// Order matters: the cancel id must stay last, because onClick treats the final entry as
		// cancel and matches the other ids by index against mclickListeners.
		mbtnIds = new int[] { R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5, R.id.btn_cancel };
		btns = new Button[mbtnIds.length];
		mclickListeners = null;
	}

	/**
	 * Call this only after build or genDialog, since the buttons are looked up there. Texts fill
	 * the buttons in order starting with the first, so at most six fit, and ls is indexed the same
	 * way as the buttons.
	 */
	public KaraConfigDialog setTexts(String[] texts, View.OnClickListener[] ls) {
		return setTexts(texts).setBtnClicks(ls);
	}

	private KaraConfigDialog setTexts(String[] texts) {
		for (int i = 0; i < texts.length; i++) {
			btns[i].setText(texts[i]);
			btns[i].setVisibility(View.VISIBLE);
		}
		return this;
	}

	private KaraConfigDialog setBtnClicks(View.OnClickListener[] ls) {
		mclickListeners = ls;
		return this;
	}

	/**
	 * Inflates the layout, wires every button to this object's onClick and creates the Dialog, but
	 * leaves the content view, position and animation to the chained setters.
	 */
	public static KaraConfigDialog build(Activity context, int style) {
		KaraConfigDialog dialog = new KaraConfigDialog();
		dialog.mContext = context;
		dialog.view = context.getLayoutInflater().inflate(R.layout.dialog_kara_config, null);
		dialog.mContentView = dialog.view.findViewById(R.id.ll_content);

		for (int i = 0; i < dialog.mbtnIds.length; i++) {
			dialog.btns[i] = (Button) dialog.view.findViewById(dialog.mbtnIds[i]);
			dialog.btns[i].setOnClickListener(dialog);
		}

		dialog.dialog = new Dialog(context, style);

		return dialog;
	}

	/**
	 * 设置显示位置
	 * 
	 * @param position_gravity
	 * @return this
	 */
	public KaraConfigDialog setViewPosition(int position_gravity) {
		window = dialog.getWindow();

		KaraConfigDialog = window.getAttributes();
		KaraConfigDialog.x = 0;
		KaraConfigDialog.y = 0;
		KaraConfigDialog.gravity = position_gravity;

		// Full width, with the height following the content.
		KaraConfigDialog.width = ViewGroup.LayoutParams.MATCH_PARENT;
		KaraConfigDialog.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(KaraConfigDialog);

		return this;
	}

	/**
	 * Attaches the inflated layout as the dialog's content, so it needs the view created by build.
	 */
	public KaraConfigDialog setViewSize(int height_builder, int width_builder) {
		dialog.setContentView(view);
		return this;
	}

	/**
	 * 设置过度动画
	 * 
	 * @param anim_style
	 * @return this
	 */
	public KaraConfigDialog setTransitionAnim(int anim_style) {
		Window window = dialog.getWindow();
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		window.getDecorView().setPadding(0, 0, 0, 0);
		window.setWindowAnimations(anim_style);
		return this;
	}

	public KaraConfigDialog setBackground(Drawable bckgroud_d) {
		// setBackground exists only from Jelly Bean on, so older devices use
		// setBackgroundDrawable.
		if (DeviceUtils.isJellyBeanOrLater())
			mContentView.setBackground(bckgroud_d);
		else
			mContentView.setBackgroundDrawable(bckgroud_d);
		return this;
	}

	public Dialog show() {
		// dialog stays null until build or genDialog runs.
		if (dialog == null)
			return null;
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		return dialog;
	}

	public Dialog genDialog(Activity act) {

		mContext = act;
		view = act.getLayoutInflater().inflate(R.layout.dialog_kara_config, null);
		mContentView = view.findViewById(R.id.ll_content);

		for (int i = 0; i < mbtnIds.length; i++) {
			btns[i] = (Button) view.findViewById(mbtnIds[i]);
			btns[i].setOnClickListener(this);
		}

		dialog = new Dialog(act, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		Window win = dialog.getWindow();
		win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		win.getDecorView().setPadding(0, 0, 0, 0);
		win.setWindowAnimations(R.style.main_menu_animstyle);

		WindowManager.LayoutParams attr = win.getAttributes();

		attr.x = 0;
		attr.y = 0;
		attr.gravity = Gravity.BOTTOM;

		attr.width = ViewGroup.LayoutParams.MATCH_PARENT;
		attr.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		dialog.onWindowAttributesChanged(attr);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The cancel button only dismisses. Any other button calls the listener at its index, so
		// setTexts with listeners must run before such a click; null entries are skipped.
		if (id == mbtnIds[mbtnIds.length - 1])
			dialog.dismiss();
		else
			for (int i = 0; i < mbtnIds.length; i++)
				if (id == mbtnIds[i])
					if (mclickListeners[i] != null)
						mclickListeners[i].onClick(v);

	}

}
