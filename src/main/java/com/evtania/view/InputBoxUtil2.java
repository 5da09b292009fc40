/*
 * Lazily created singleton that opens an emoji keyboard popup. Each showEomjiPad call builds a new
 * EmojiKeyBoard, shows it with a hint and initial text, then attaches the send listener. The
 * keyboard is kept in a static field that getTop reads.
 */
package com.evtania.view;

import android.content.Context;

import com.lantavel.EmojiKeyBoard;
import com.lantavel.utils.OnSendButtonClickListener;

public class InputBoxUtil2 {
	private static InputBoxUtil2 instance;
	
	/**
	 * Static and replaced on every show, so getTop reports the most recently opened pad.
	 */
	protected  static EmojiKeyBoard mPadInstance; 
	
	public static InputBoxUtil2 getInstance() {
		if (instance == null) {
			synchronized (InputBoxUtil2.class) {
				if (instance == null) {
					instance = new InputBoxUtil2();
				}
			}
		}
		return instance;
	}
	
	public void showEomjiPad(Context context, OnSendButtonClickListener listener, String hint, String msg){
		mPadInstance = new EmojiKeyBoard(context);
		mPadInstance.showPopupWindow(hint, msg);
		mPadInstance.setSendButtonClickListener(listener);
	}
	
	public void showEomjiPad(Context context, OnSendButtonClickListener listener, String hint, EmojiKeyBoard.InputShowCallback showCallback, EmojiKeyBoard.InputCloseCallback closeCallback, String msg){
		mPadInstance = new EmojiKeyBoard(context);
		// Callbacks are set before showPopupWindow so they are in place when the popup opens.
		mPadInstance.setShowCallback(showCallback);
		mPadInstance.setCloseCallback(closeCallback);
		mPadInstance.showPopupWindow(hint, msg);
		mPadInstance.setSendButtonClickListener(listener);
	}
	
	
	/**
	 * Returns 0 until a pad has been shown.
	 */
	public int getTop(){
		if(mPadInstance == null){
			return 0;
		}else{
			return mPadInstance.getPadHeight();
		}
	}
	

}
