package com.evtania.view;

import android.app.Activity;

import com.lantavel.EmojiKeyBoard;
import com.lantavel.utils.OnSendButtonClickListener;

/**
 * Opens the comment input of a discussion: the emoji keyboard window with its text box. Text not
 * sent is kept for a while under the discussion's key and comes back the next time that
 * discussion opens the input.
 */
public class DialogManager {

	private static DialogManager instance;

	public static synchronized DialogManager getInstance() {
		if (instance == null) {
			instance = new DialogManager();
		}
		return instance;
	}

	/**
	 * @param listener   gets the text when send is tapped with text that is not blank
	 * @param hint       hint of the text box; null shows the default comment hint
	 * @param discussKey identifies the discussion, for the unsent text
	 */
	public void showDiscussDialog(Activity activity, OnSendButtonClickListener listener, String hint, String discussKey) {
		EmojiKeyBoard keyBoard = new EmojiKeyBoard(activity);
		keyBoard.setSendButtonClickListener(listener);
		keyBoard.showPopupWindow(hint, discussKey);
	}
}
