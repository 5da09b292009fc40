/*
 * Builds a dialog from a fixed style and layout and centres its window, through two static
 * factories. The second factory also decides whether touching outside the dialog dismisses it.
 */
package com.evtania.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

import lib.tan8.R;

public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context pContext) {
		super(pContext);
	}

	public CustomProgressDialog(Context pContext, int pTheme) {
		super(pContext, pTheme);
	}


	public static CustomProgressDialog createDialog(Context pContext) {
		CustomProgressDialog lCustomProgressDialog = new CustomProgressDialog(pContext,
		                                                                             R.style.a);
		lCustomProgressDialog.setContentView(R.layout.i);
		// Gravity is set directly on the window's attribute object, which the dialog uses when it
		// is shown, so the dialog appears at the centre of the screen.
		lCustomProgressDialog.getWindow()
		                     .getAttributes().gravity = Gravity.CENTER;
		return lCustomProgressDialog;
	}

	public static CustomProgressDialog createDialog(Context pContext, boolean pCancelable) {
		CustomProgressDialog lCustomProgressDialog = new CustomProgressDialog(pContext,
		                                                                             R.style.a);
		lCustomProgressDialog.setContentView(R.layout.i);
		lCustomProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		// pCancelable governs only dismissal by touching outside the dialog; the back key keeps
		// the Dialog default.
		lCustomProgressDialog.setCanceledOnTouchOutside(pCancelable);
		return lCustomProgressDialog;
	}

	public CustomProgressDialog setTitile(String pTitlestr) {
		return this;
	}

	public CustomProgressDialog setMessage(String pStrMessage) {
		return this;
	}
}
