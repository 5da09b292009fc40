/*
 * A ProgressDialog subclass with a public mCanceled flag that starts false; both constructors pass
 * straight to the base dialog.
 */
package com.ralvora.piano.view.tone;

import android.app.ProgressDialog;
import android.content.Context;

public class ExtendedProgressDialog extends ProgressDialog{
	 public boolean mCanceled = false;  
	 
	public ExtendedProgressDialog(Context context) {
		 super(context);  
	}

	public ExtendedProgressDialog(Context context, int theme) {
		 super(context, theme);  
	}
	
	

}
