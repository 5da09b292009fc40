/*
 * Keeps one shared instance that turns each toast, progress dialog, horizontal progress bar and
 * alert request into a Message for a handler bound to the main looper, so requests posted from any
 * thread have their UI work done on the main thread. The handler builds each dialog with whatever
 * context is stored when the message runs, not when it was sent. The current progress dialog and
 * progress bar live in fields so later dismiss and update messages can reach them. Codes 2 and 3
 * show and hide the dialog, and codes 10 to 12 show, hide and update the bar.
 */
package com.evtania.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.evtania.view.CustomProgressDialog;

import lib.tan8.R;

public class DialogUtil {
    private static DialogUtil instance;
    private Context context;
    private DialogUtilHandler handler;
    private CustomProgressDialog progressDialog;
    private ProgressDialog progressBar;
    
    private DialogUtil(){ 
    }
    
    /**
     * 获取DialogUtil的单例，并设置当前使用的上下文
     */
    public static DialogUtil getInstance(Context context){
    	if(instance==null){
    		instance = new DialogUtil();
    		instance.handler = instance.new DialogUtilHandler(Looper.getMainLooper());
    	}
    	instance.context = context;
    	return instance;
    }
    
    /**
     * 显示Toast消息框
     */
	public void showToastMessage(String message) {
		Message msg = handler.obtainMessage();
		msg.what = 1;
		msg.obj = message;
		handler.sendMessage(msg);
	}
	
	
	public void showProgressDialog() {
		Message msg = handler.obtainMessage();
		msg.what = 2; 
		handler.sendMessage(msg);
	}

	/**
	 * true, like the no-argument form, builds the dialog with createDialog(context). false uses
	 * createDialog(context, false), which the handler's note says is not closed by the back key.
	 */
	public void showProgressDialog(boolean isMustCancel) {
		Message msg = handler.obtainMessage();
		msg.what = 2;
		msg.obj = isMustCancel;
		handler.sendMessage(msg);
	}

	public void dismissProgressDialog() {
		Message msg = handler.obtainMessage();
		msg.what = 3;
		handler.sendMessage(msg);
	}

	public void showProgressBar(String message){
		Message msg = handler.obtainMessage();
		msg.what = 10;
		msg.obj = message;
		handler.sendMessage(msg);
	}
	
	public void dismissProgressBar(){
		Message msg = handler.obtainMessage();
		msg.what = 11;
		handler.sendMessage(msg);
	}
	
	public void setProgressBarValue(int value){
		Message msg = handler.obtainMessage();
		msg.what = 12;
		msg.obj = value;
		handler.sendMessage(msg);
	}
	
	public void showAlert(String title, String msg,
			OnClickListener onPositiveListener) {
		Message message = handler.obtainMessage();
		message.what = 4;
		// The alert uses the fixed confirm and cancel labels from resources. Cancel has no
		// listener, so it only closes, and setCancelable(false) keeps back and outside touches
		// from dismissing it.
		message.obj = new MessageBean(title, msg, onPositiveListener, null);
		handler.sendMessage(message);
	}

	public void showConfirmAlert(String title, String msg,
			String positiveBtn, String negativeBtn,
			OnClickListener onPositiveListener) {
		Message message = handler.obtainMessage();
		message.what = 9;
		message.obj = new MessageBean(title, msg, onPositiveListener,
				negativeBtn, positiveBtn);
		handler.sendMessage(message);
	}

	
	/**
	 * 显示自定义dialog
	 */
	public void showCustomDialog(){
		// Shows only an existing dialog that is hidden. Any exception from show is printed and
		// dropped.
		try{
			if(progressDialog != null && !progressDialog.isShowing())
			    progressDialog.show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 取消自定义dialog
	 */
	public void hideCustomDialog(){
		try{
			// The field is cleared only when the dialog was showing, so a hidden one stays
			// referenced until the next show replaces it.
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
				progressDialog = null;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	private class DialogUtilHandler extends Handler {

		private DialogUtilHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: { // 显示吐丝
				Toast.makeText(context, msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				break;
			}
			case 2: { // 显示进度条 
				// Every show dismisses the showing dialog, then builds a new one into progressDialog.
				hideCustomDialog();
				if(msg.obj instanceof Boolean){
					if((Boolean) msg.obj){
						progressDialog = CustomProgressDialog.createDialog(context);
					}else{
						//点击返回键不消失
						progressDialog = CustomProgressDialog.createDialog(context,false); 
					}
				}else{
					progressDialog = CustomProgressDialog.createDialog(context);
				}
				showCustomDialog();
				break;
			} 
			case 3: { // 取消进度条
				hideCustomDialog();
				break;
			}
			case 6: {
				Toast.makeText(context, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
			}
			case 4: {
				MessageBean messageBean = (MessageBean) msg.obj;
				new AlertDialog.Builder(context)
						.setTitle(messageBean.title)
						.setMessage(messageBean.message)
						.setPositiveButton(
								context.getResources().getString(
										R.string.confirm),
								messageBean.positiveListener)
						.setNegativeButton(
								context.getResources().getString(
										R.string.cancel), null)
						.setCancelable(false).show();
				break;
			}
			case 7: {
				MessageBean messageBean = (MessageBean) msg.obj;
				new AlertDialog.Builder(context)
						.setTitle(messageBean.title)
						.setItems(messageBean.items,
								messageBean.positiveListener).show();
				break;
			}
			case 9: {
				MessageBean messageBean = (MessageBean) msg.obj;
				new AlertDialog.Builder(context)
						.setTitle(messageBean.title)
						.setMessage(messageBean.message)
						.setPositiveButton(messageBean.positiveText,
								messageBean.positiveListener)
						.setNegativeButton(messageBean.negativeText, null)
						.setCancelable(false).show();
				break;
			}
			case 10: {
				// A new ProgressDialog is built for each show request; a showing one is dismissed first.
				if (progressBar != null && progressBar.isShowing()) {
					progressBar.dismiss();
				}
				progressBar = new ProgressDialog(context);
				progressBar
						.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progressBar.setCancelable(true);
				progressBar.setMessage(msg.obj.toString());

				if (!progressBar.isShowing()) {
					progressBar.show();
				}
				break;
			}
			case 11: {
				if (progressBar != null && progressBar.isShowing()) {
					progressBar.dismiss();
				}
				// Cleared even when nothing was showing, so value updates that arrive afterwards
				// are ignored until a new bar is shown.
				progressBar = null;
				break;
			}
			case 12: {
				if (progressBar != null && progressBar.isShowing()) {
					// The value is unboxed from the Integer sent by setProgressBarValue.
					// ProgressDialog's default maximum is 100.
					progressBar.setProgress((Integer) msg.obj);
				}
				break;
			}

			}
		}
	}

	/**
	 * Carries alert text and listeners to the handler through msg.obj. The four-argument
	 * constructor serves code 4, and the five-argument one adds the button texts that code 9
	 * reads. items is read only by code 7.
	 */
	private static class MessageBean {
		public String title;
		public String message;
		public OnClickListener positiveListener;
		public OnClickListener neutralListener;
		public String negativeText;
		public String positiveText;

		String[] items;

		public MessageBean(String aTitle, String mes,
				OnClickListener posiLis, OnClickListener neutralLis) {
			title = aTitle;
			message = mes;
			positiveListener = posiLis;
			neutralListener = neutralLis;
		}

		public MessageBean(String aTitle, String mes,
				OnClickListener posiLis, String negativeText,
				String positiveText) {
			title = aTitle;
			message = mes;
			positiveListener = posiLis;
			this.negativeText = negativeText;
			this.positiveText = positiveText;
		}
	}

	/**
	 * Toast显示消息
	 */
	public static void showToast(Context c,String str){
    	//c为contex担当上下文的角色
    	Toast.makeText(c, str, Toast.LENGTH_SHORT).show();
    }
    
}
