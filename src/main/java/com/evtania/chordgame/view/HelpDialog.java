/*
 * Help dialog built on DialogManager with two buttons. One opens VipBuyWebActivity on a fixed shop
 * page in portrait and then closes the dialog; the other only closes it.
 */
package com.evtania.chordgame.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tan.R;

import lib.tan8.ui.DialogManager;
import lib.tan8.vip.VipBuyWebActivity;

/**
 * 帮助对话框
 */
public class HelpDialog extends DialogManager
{
	public HelpDialog (Context context)
	{
		super(context);
	}


	@Override
	protected View createView ()
	{
		return View.inflate(context, R.layout.af , null);
	}

	@Override
	protected void initViews ()
	{
		// Registers both buttons so their clicks reach onClick.
		viewHelper.setOnClickListener(
				R.id.aa ,
				R.id.cc
		);
	}

	@Override
	public void onClick (View v)
	{
		// The base handler runs first, then the id picks what to do.
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.aa) {
			Intent intent = new Intent(context , VipBuyWebActivity.class);
			intent.putExtra( "url", "https://shop.example/item.htm" );
			// Asks the web page to open in portrait.
			intent.putExtra("isLandscape" , false);
			context.startActivity(intent);
			// Closed after the activity starts, so the dialog is gone when the user returns.
			dismiss();
		} else if (id == R.id.cc) {
			dismiss();
		}

	}
}
