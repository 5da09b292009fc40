/*
 * A dialog fragment, anchored to the bottom of the screen, lets the user pick one of two payment
 * channels or cancel, and reports the choice to a PaymentProcesser. onCreateDialog inflates the
 * layout, builds a styled Dialog, places it through setDialogWindowPositionAndAnim and routes all
 * three buttons to onClick. A channel button passes a channel string to setChannel and leaves the
 * dialog open for the processer side to close. Cancelling, by button or by the back key, calls
 * onChannelDialogCancel.
 */
package com.evtania.payment.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.evtania.R;
import com.evtania.payment.listener.PaymentProcesser;

@SuppressLint("NewApi")
public class ChannelCooser extends DialogFragment implements
		View.OnClickListener {

	public final static int CHANNEL_ID_WECAHT=1;
	
	public final static int CHANNEL_ID_ALIPAY=2;
	
	private Activity mContext;

	private Button wechatButton;

	private Button alipayButton;

	private Button cancelBtn;

	private PaymentProcesser processer;

	private final static String CHANNEL_ALIPAY = "alipay";

	private final static String CHANNEL_WECHAT = "wx";

	private Dialog dialog;

	/**
	 * The framework needs a no-argument constructor to recreate the fragment; mContext and
	 * processer then stay null, so onClick ignores every tap.
	 */
	public ChannelCooser() {
	}

	public ChannelCooser(Activity context, PaymentProcesser processer) {
		mContext = context;
		this.processer = processer;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Without the two-argument constructor there is no activity yet, so the host activity is
		// used.
		if (mContext == null) {
			mContext = getActivity();
		}
		LayoutInflater inflater = mContext.getLayoutInflater();
		View mView = inflater.inflate(R.layout.dialog_pay_channel, null);

		wechatButton = (Button) mView.findViewById(R.id.wechatButton);
		alipayButton = (Button) mView.findViewById(R.id.alipayButton);
		cancelBtn = (Button) mView.findViewById(R.id.cancelBtn);

		// The dialog field must be assigned before the call below, because
		// setDialogWindowPositionAndAnim applies its attributes through it.
		dialog = new Dialog(mContext, R.style.dialog_payment_channel);

		dialog.setContentView(mView,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setDialogWindowPositionAndAnim(dialog.getWindow(),
				R.style.dialog_insert_animation, Gravity.BOTTOM);

		// Only the buttons or the back key can close the chooser.
		dialog.setCanceledOnTouchOutside(false);

		alipayButton.setOnClickListener(this);
		wechatButton.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);

		return dialog;
	}
	
	public void setDialogWindowPositionAndAnim(Window window, int animationId,
			int gravity) {
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		window.getDecorView().setPadding(0, 0, 0, 0);
		window.setWindowAnimations(animationId);
		WindowManager.LayoutParams p = window.getAttributes();
		p.x = 0;// 设置x坐标
		p.y = 0;// 设置y坐标
		p.gravity = gravity;
		
		p.width = WindowManager.LayoutParams.MATCH_PARENT;// 宽度
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;// 高度
		// Pushes the edited attributes so the bottom gravity and full width take effect; this
		// needs the dialog field set, which only onCreateDialog does.
		dialog.onWindowAttributesChanged(p);

	};

	@Override
	public void onCancel(DialogInterface dialog) {
		// The cancel is forwarded only when a processer was supplied.
		if(processer!=null){
			processer.onChannelDialogCancel();
			super.onDismiss(dialog);
		}
	}
	
	@Override
	public void onClick(View v) {
		if (processer != null) {
			switch (v.getId()) {
			case R.id.alipayButton:
				// The dialog is not dismissed here; the processer side closes it after the channel
				// is set.
				processer.setChannel(CHANNEL_ALIPAY);
				break;
			case R.id.wechatButton:
				processer.setChannel(CHANNEL_WECHAT);
				break;
			case R.id.cancelBtn:
				if (processer != null) {
					processer.onChannelDialogCancel();
					this.dismiss();
				}
				break;
			default:
				break;
			}
		}
	}

}
