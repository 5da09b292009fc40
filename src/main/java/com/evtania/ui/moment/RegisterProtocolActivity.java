/*
 * Shows the user agreement by loading a page, whose URL is built from the shared domain constant,
 * into a WebView when init runs.
 */
package com.evtania.ui.moment;

import android.view.View;
import android.webkit.WebView;

import com.tan.R;
import com.evtania.ui.base.BaseFinishBottomActivity;

import lib.tan8.util.CommonConstant;

public class RegisterProtocolActivity extends BaseFinishBottomActivity  {

	private String protocolUrl = CommonConstant.getDomain()+"/codeindex.php?d=tan8&c=index&m=userAbout";

	@Override
	public View setBodyView() {
		return inflater.inflate(R.layout.s, null);
	}

	@Override
	public void init() {
		((WebView) findViewById(R.id.iw)).loadUrl(protocolUrl);
	}
}
