/*
 * Shows one of two confirmation variants, chosen by the type extra, and lets the user log in with
 * the account and password carried in the intent. Tapping the login view calls MethodPUB.login,
 * and a later broadcast with MethodPUB.LOGIN_ACTION opens HomeActivity. The receiver is registered
 * in setBodyView and unregistered in onDestroy.
 */
package com.evtania.ui.moment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tan.R;
import com.evtania.ui.HomeActivity;
import com.evtania.ui.base.BaseFinishBottomActivity;
import com.evtania.util.MethodPUB;
import com.evtania.view.TitleView;

public class RegisterSuccessActivity extends BaseFinishBottomActivity implements
		View.OnClickListener {

	private String phone;
	private String account;
	private String password;
	private int type;

	private BroadcastReceiver loginReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (MethodPUB.LOGIN_ACTION.equals(intent.getAction())) {
				//该广播为登录成功
				startActivity(new Intent(RegisterSuccessActivity.this,HomeActivity.class));
			}
		}
	};

	@Override
	public View setBodyView() {
		Intent intent = getIntent();
		account = intent.getStringExtra("account");
		phone = intent.getStringExtra("phone");
		password = intent.getStringExtra("pwd");
		// Without a type extra this is 0, which selects the default title, text and image in init.
		type = intent.getIntExtra("type", 0);

		// 注册广播
		IntentFilter filter = new IntentFilter();
		filter.addAction(MethodPUB.LOGIN_ACTION);
		// Registering while the body is built pairs with the unregister in onDestroy, so the
		// receiver stays registered until this activity is destroyed.
		this.registerReceiver(loginReceiver, filter);

		return inflater.inflate(R.layout.u, null);
	}

	@Override
	public void init() {
		setBottomBarVisible(false);
		TextView textView = (TextView) findViewById(R.id.dM);
		ImageView imgView = (ImageView) findViewById(R.id.bq);
		TitleView titleView = (TitleView) findViewById(R.id.gN);
		titleView.setSelectVisible(false);
		titleView.setSearchVisible(false);
		findViewById(R.id.y).setOnClickListener(this);
		if (type == 1) {
			titleView.setTitleDesc(getResources().getString(R.string.aQ));
			textView.setText(R.string.by);
			imgView.setBackgroundResource(R.drawable.ab);
		} else {
			titleView.setTitleDesc(getResources().getString(R.string.bw));
			textView.setText(R.string.bx);
			imgView.setBackgroundResource(R.drawable.aa);
		}

	}

	@Override
	public void onDestroy() {

		this.unregisterReceiver(loginReceiver);

		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Login uses the account and password from the extras; navigation happens only when the
		// login broadcast arrives.
		if (v.getId() == R.id.y) {
			// 登录
			MethodPUB.login(false, this, account, password);
		}
	}

}
