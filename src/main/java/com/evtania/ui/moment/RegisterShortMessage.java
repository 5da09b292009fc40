/*
 * Runs SMS code verification for either registration or password recovery, chosen by the integer
 * type extra. setBodyView reads the extras before the layout inflates, and init sends the first
 * code immediately. A successful send starts a 90-second countdown that blocks resending.
 * Submitting a code calls verifyCode: for type 1 it opens FindBackPwdActivity, otherwise it chains
 * into registerAccount, which opens RegisterSuccessActivity on success. All requests share one
 * lazily created Volley queue, and the countdown thread shares the isCounting flag with the main
 * thread.
 */
package com.evtania.ui.moment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.tan.R;
import com.evtania.entity.CheckRegisterData;
import com.evtania.entity.CheckShortMessage;
import com.evtania.ui.base.BaseFinishBottomActivity;
import com.evtania.util.Constants;
import com.evtania.util.DialogUtil;
import com.evtania.view.TitleView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class RegisterShortMessage extends BaseFinishBottomActivity implements View.OnClickListener{

	private String phone;
	private String account;
	private String password;
	private int type;//1.根据不同的type来判断验证码区分，1，为找回密码的验证码，其他默认为注册的验证码
	
	private EditText codeEdt;
	private Button codeBtn;

	/**
	 * Set true by the countdown thread as it starts, and false when the countdown ends or in
	 * onDestroy. onClick refuses to resend while it is true, and the loop stops at its next check
	 * once it turns false.
	 */
	private boolean isCounting = false;

	private RequestQueue requestQueue;
	
	@Override
	public View setBodyView() {
		Intent intent = getIntent();
		account = intent.getStringExtra("account");
		phone = intent.getStringExtra("phone");
		password = intent.getStringExtra("pwd");
		// A missing type extra yields 0, which takes the registration path in verifyCode.
		type = intent.getIntExtra("type",0);
		return inflater.inflate(R.layout.t, null);
	}

	@Override
	public void init() {
		TitleView titleView = (TitleView) findViewById(R.id.gM);
		titleView.setSelectVisible(false);
		titleView.setSearchVisible(false);
		titleView.setTitleDesc(getResources().getString(R.string.bn));
		TextView textView = (TextView) findViewById(R.id.dL);
		textView.setText(String.format(getResources().getString(R.string.bs), phone));
		codeEdt = (EditText) findViewById(R.id.ig);
		codeBtn = (Button)findViewById(R.id.w);
		codeBtn.setOnClickListener(this);
		findViewById(R.id.x).setOnClickListener(this);
		// The first code is requested as soon as the screen is built, without a button press.
		sendSmsCode(phone);
	}


	/**
	 * 开启倒计时
	 */
	private void startCountdown() {
		// The thread decrements before sending, so the handler receives 89, 88 and so on down to
		// 0, one per second. The flag clears after the final sleep, roughly 90 seconds after the
		// send.
		new Thread() {
			private int time = 90;
			
			@Override
			public void run() {
				try {
					isCounting = true;
					while(isCounting && time > 0){
						time--;
						Message msg = Message.obtain();
						msg.what = time;
						messageHandler.sendMessage(msg);
						sleep(1000);
					}
					isCounting = false;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				super.run();
			}
		}.start();
	}
	
	/**
	 * A Handler built without a Looper binds to the thread that creates the activity, the main
	 * thread, so handleMessage may update codeBtn. A value of 0 restores the plain label, and any
	 * other value appends the remaining seconds, e.g. 45 shows the label followed by (45).
	 */
	private Handler messageHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 0){
				codeBtn.setText( R.string.br);
			}
			else{
				codeBtn.setText(getResources().getString(R.string.br) + "(" + msg.what + ")");
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		// Clearing the flag ends the countdown loop at its next check, so the thread stops posting
		// messages within about a second.
		isCounting = false;
		if (requestQueue != null) {
			requestQueue.stop();
		}
		super.onDestroy();
	}

	private RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this);
		}
		return requestQueue;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.w) {
				if(!isCounting){
					sendSmsCode(phone);
				}
		} else if (id == R.id.x) {
				// An empty code is rejected locally with a toast; any non-empty text is sent to
				// the server as typed.
				String codeStr = codeEdt.getText().toString();
				if(codeStr.length() == 0){
					Toast.makeText(getApplicationContext(),
							R.string.bo, Toast.LENGTH_SHORT).show();
				} else{
					verifyCode(codeStr);
				}
		}
	}

	/**
	 * 发送验证短信
	 * @param phone
	 */
	private void sendSmsCode(final String phone){
		RequestQueue queue = getRequestQueue();
		// Posts only the phone number. Any successful HTTP response starts the countdown without
		// reading the body, while an error shows the generic failure message and leaves resending
		// open.
		StringRequest stringReq = new StringRequest(Method.POST, Constants.phoneCodeUrl,
				new Response.Listener() {
					public void onSendResponse(String response) {
						DialogUtil.getInstance(RegisterShortMessage.this)
								.dismissProgressDialog();
						startCountdown();
					}
					@Override
					public void onResponse(Object response) {
						onSendResponse((String)response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						DialogUtil.getInstance(RegisterShortMessage.this)
								.dismissProgressDialog();						
						Toast.makeText(getApplicationContext(),
								R.string.bd,
								Toast.LENGTH_SHORT).show();
					}
				}) {
		@Override
		protected Map<String, String> getParams() {
			Map<String, String> params = new HashMap<String, String>();
			params.put("phone", phone);
			return params;
		}
	};	
	
	queue.add(stringReq);		

	}

	/**
	 * 验证短信
	 * @param code
	 */
	private void verifyCode(final String code){
		// The dialog shown here is closed on failure, before leaving for type 1, or by
		// registerAccount's callbacks on the registration path.
		DialogUtil.getInstance(this).showProgressDialog();
		RequestQueue queue = getRequestQueue();
		StringRequest stringReq = new StringRequest(Method.POST, Constants.sendPhoneCodeUrl,
				new Response.Listener() {
					public void onVerifyResponse(String response){
						CheckShortMessage checkMessageData = new Gson().fromJson(
								response, CheckShortMessage.class);
						// A data code of 0 is treated as failure; any other value counts as
						// success.
						if (checkMessageData.getData().getCode() == 0) {
							// 验证短信失败
							DialogUtil.getInstance(RegisterShortMessage.this)
									.dismissProgressDialog();
							Toast.makeText(getApplicationContext(),
								R.string.bp,
								Toast.LENGTH_SHORT).show();
						} else {
							// 验证短信成功
							Toast.makeText(getApplicationContext(),
									R.string.bq,
									Toast.LENGTH_SHORT).show();
							
							
							if(type == 1){	//为找回密码的验证框
								Intent intent = new Intent(RegisterShortMessage.this, FindBackPwdActivity.class);
								intent.putExtra("phone", phone);
								intent.putExtra("type",1);
								// The recovery screen receives the phone, type 1 and the result
								// field of the verify response under edit_obj.
								intent.putExtra("edit_obj", checkMessageData.getData().getResult());
								DialogUtil.getInstance(RegisterShortMessage.this)
										.dismissProgressDialog();
								startActivity(intent);
							}else{	//注册的验证框
								// 验证短信成功后，需要再次发出联网请求 发送注册信息
								registerAccount();
							}
						}
					}
					@Override
					public void onResponse(Object response) {
						onVerifyResponse((String)response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						DialogUtil.getInstance(RegisterShortMessage.this)
								.dismissProgressDialog();						
						Toast.makeText(getApplicationContext(),
								R.string.bd,
								Toast.LENGTH_SHORT).show();
					}
				}) {
		@Override
		protected Map<String, String> getParams() {
			Map<String, String> params = new HashMap<String, String>();
			params.put("phone", phone);
			params.put("code", code);
			return params;
		}
	};	
	
	queue.add(stringReq);		
	}

	/**
	 * Posts the username, password and phone from the extras. A data code of 0 finishes this
	 * screen and shows the server's result text as a long toast; any other code opens
	 * RegisterSuccessActivity with the same three values. No type extra is passed, so that screen
	 * shows its default branch.
	 */
	private void registerAccount(){
		RequestQueue queue = getRequestQueue();
		StringRequest stringReq = new StringRequest(Method.POST, Constants.registerUrl,
				new Response.Listener() {
					public void onRegisterResponse(String response) {
						DialogUtil.getInstance(RegisterShortMessage.this)
								.dismissProgressDialog();
						CheckRegisterData registerData = new Gson().fromJson(
								response, CheckRegisterData.class);
						CheckRegisterData.CheckRegisterDateEntity data = registerData.getData();
						if (data.getCode() == 0) {
							// 注册失败
							finish();
							Toast.makeText(getApplicationContext(),
								data.getResult(),
								Toast.LENGTH_LONG).show();
						} else {
							// 注册成功,需要进行登录
							Intent intent = new Intent(RegisterShortMessage.this, RegisterSuccessActivity.class);
							intent.putExtra("account", account);
							intent.putExtra("phone", phone);
							intent.putExtra("pwd", password);
							startActivity(intent);
						}
					}
					@Override
					public void onResponse(Object response) {
						onRegisterResponse((String)response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						DialogUtil.getInstance(RegisterShortMessage.this)
								.dismissProgressDialog();						
						Toast.makeText(getApplicationContext(),
								R.string.bd,
								Toast.LENGTH_SHORT).show();
					}
				}) {
		@Override
		protected Map<String, String> getParams() {
			Map<String, String> params = new HashMap<String, String>();
			params.put("username", account);
			params.put("password", password);
			params.put("phone", phone);
			return params;
		}
	};	
	
	queue.add(stringReq);		

	}

}
