/*
 * Collects a username, a phone number and a password, checks them locally, then runs two chained
 * POST requests before opening the SMS-code screen. A click on the register view validates the
 * fields and calls checkRegisterInfo. Its success callback calls requestSmsCode, whose success
 * callback starts RegisterShortMessage with the three values as extras. Both requests go through
 * one lazily created Volley queue that onDestroy stops and clears, and the progress dialog opened
 * at the start stays up until whichever callback ends the chain. A touch override hides the soft
 * keyboard when the user taps outside the focused text field.
 */
package com.evtania.ui.moment;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.evtania.ui.base.BaseUIBTitleActivity;
import com.evtania.util.Constants;
import com.evtania.util.DialogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

public class RegisterActivity extends BaseUIBTitleActivity implements View.OnClickListener {


	private EditText usernameEdt;
	private EditText phoneEdt;
	private EditText pwdEdt;
	private ImageView imgDelUser;
	private ImageView imgDelPhone;
	private ImageView imgDelPwd;
	/**
	 * Created on first use by getRequestQueue and set back to null in onDestroy, so a request
	 * issued afterwards would build a fresh queue.
	 */
	private RequestQueue requestQueue;

	private RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this);
		}
		return requestQueue;
	}

	@Override
	protected void onDestroy() {
		// The null check covers a screen that never sent a request, since the queue is only built
		// on demand.
		if (requestQueue != null) {
			requestQueue.stop();
			requestQueue = null;
		}
		super.onDestroy();
	}

	@Override
	public View getBodyView() {
		// Delegates to setBodyView, which inflates the body layout with a null root, so the
		// returned view is not yet attached to any parent.
		return setBodyView();
	}

	public View setBodyView() {
		LayoutInflater inflater = LayoutInflater.from(this);
		return inflater.inflate(R.layout.r, null);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		init();
	}

	/**
	 * 初始化布局控件
	 */
	public void init() {
		// titleView is inherited from the base class; it is switched to return mode with its
		// select and search controls hidden.
		titleView.setSelectVisible(false);
		titleView.setSearchVisible(false);
		titleView.setTitleDesc(getResources().getString(R.string.bj));
		titleView.switchToReturnMode();
		usernameEdt = (EditText) findViewById(R.id.id);
		phoneEdt = (EditText) findViewById(R.id.ie);
		pwdEdt = (EditText) findViewById(R.id.if_);
		imgDelUser = (ImageView) findViewById(R.id.bn);
		imgDelPhone = (ImageView) findViewById(R.id.bo);
		imgDelPwd = (ImageView) findViewById(R.id.bp);
		// Listeners are attached only after all six view fields are assigned, because the watchers
		// and the click handler dereference them.
		setListener();
		// The first id is the register button handled in onClick; the second opens the protocol
		// screen.
		findViewById(R.id.v).setOnClickListener(this);
		findViewById(R.id.dN).setOnClickListener(this);
	}

	/**
	 * 按钮及EditText变化的监听
	 */
	private void setListener() {
		imgDelUser.setOnClickListener(this);
		imgDelPhone.setOnClickListener(this);
		imgDelPwd.setOnClickListener(this);
		// Each watcher keeps its clear icon in step with its field: invisible when the text is
		// empty, visible otherwise. INVISIBLE rather than GONE keeps the icon's space, so the
		// layout does not shift while typing.
		usernameEdt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() == 0) {
					imgDelUser.setVisibility(View.INVISIBLE);
				} else {
					imgDelUser.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Same show and hide rule, applied to the phone field's clear icon.
		phoneEdt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() == 0) {
					imgDelPhone.setVisibility(View.INVISIBLE);
				} else {
					imgDelPhone.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		pwdEdt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() == 0) {
					imgDelPwd.setVisibility(View.INVISIBLE);
				} else {
					imgDelPwd.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// The three clear icons empty their fields; setting empty text also fires the matching
		// watcher, which hides the icon again.
		if (viewId == R.id.bn) {
			usernameEdt.setText("");

		} else if (viewId == R.id.bo) {
			phoneEdt.setText("");

		} else if (viewId == R.id.bp) {
			pwdEdt.setText("");

		} else if (viewId == R.id.v) {
			// 注册
			String usernameStr = usernameEdt.getText().toString();
			String phoneStr = phoneEdt.getText().toString();
			String pwdStr = pwdEdt.getText().toString();

			// 用户名字符判断
			String regEx = "^[\\u4e00-\\u9fa5_a-zA-Z0-9]{4,15}$";
			// The pattern accepts 4 to 15 characters drawn from CJK ideographs, underscore, ASCII
			// letters and digits; for example "ab_1" passes, while "abc" (too short) and "ab c1"
			// (contains a space) fail.
			Pattern pat = Pattern.compile(regEx);
			Matcher mat = pat.matcher(usernameStr);
			if (mat.matches()) {

				// 手机号码判断
				if (phoneStr.length() == 11) {

					// Only the phone's length is checked and it must be exactly 11; the password
					// must then be 6 to 16 characters inclusive before the server check starts.
					if (pwdStr.length() <= 16 && pwdStr.length() >= 6) {
						checkRegisterInfo(usernameStr, phoneStr, pwdStr);
					} else {
						Toast.makeText(getApplicationContext(),
								R.string.bv, Toast.LENGTH_SHORT)
								.show();
					}
				} else if (phoneStr.length() < 11) {
					// A short phone number reports how many characters are missing through the
					// format string, e.g. 7 entered gives 11 - 7 = 4.
					Toast.makeText(getApplicationContext(),
							String.format(getResources().getString(R.string.bu),
									(11 - phoneStr.length())),
							Toast.LENGTH_SHORT).show();
				} else {
					// A long phone number reports the excess the same way, so 13 characters gives
					// 13 - 11 = 2.
					Toast.makeText(getApplicationContext(),
							String.format(getResources().getString(R.string.bt),
									(phoneStr.length() - 11)),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				// A failed match splits into two messages: one for an empty username and one for
				// any other rejected value, whether the length is wrong or a character is not
				// allowed.
				if (usernameStr.length() == 0) {
					Toast.makeText(getApplicationContext(), R.string.bk, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), R.string.bm, Toast.LENGTH_SHORT).show();
				}
			}

		} else if (viewId == R.id.dN) {
			startActivity(new Intent(RegisterActivity.this,
					RegisterProtocolActivity.class));

		}
	}

	/**
	 * 用户填写内容正确的时候，开始进入短信验证码的注册流程
	 * @param account
	 * @param phone
	 * @param pwd
	 */
	private void checkRegisterInfo(final String account, final String phone,
			final String pwd) {
		// The dialog opened here is closed by the error path or by a rejected name; on acceptance
		// it stays open while requestSmsCode runs.
		DialogUtil.getInstance(this).showProgressDialog();
		RequestQueue queue = getRequestQueue();
		// Posts the username and phone as form fields supplied by getParams, and parses the body
		// into CheckRegisterData.
		StringRequest stringReq = new StringRequest(Method.POST, Constants.checkNameUrl,
				new Response.Listener() {
					@Override
					public void onResponse(Object response) {
						onCheckResponse((String)response);
					}
					public void onCheckResponse(String response){

						CheckRegisterData checkData = new Gson().fromJson(response,
								CheckRegisterData.class);

						CheckRegisterData.CheckRegisterDateEntity data = checkData
								.getData();

						// Code 1 continues to the SMS request with the dialog still shown; any
						// other code closes it and shows the result text returned by the server.
						if (data.getCode() == 1) {
							requestSmsCode(account, phone, pwd);
						} else {
							DialogUtil.getInstance(RegisterActivity.this)
									.dismissProgressDialog();
							DialogUtil.getInstance(RegisterActivity.this)
									.showToastMessage(data.getResult());
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						DialogUtil.getInstance(RegisterActivity.this)
								.dismissProgressDialog();
						// Network or HTTP failures close the dialog and show one fixed message,
						// whatever the cause.
						Toast.makeText(getApplicationContext(),
								R.string.bd,
								Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("username", account);
				params.put("phone", phone);
				return params;
			}
		};
		
		// Every call shares the one request queue held by this activity.
		queue.add(stringReq);
	}

	private void requestSmsCode(final String account, final String phone,
			final String pwd) {
		// Sends only the phone number; the response body is not inspected, so any successful HTTP
		// response opens RegisterShortMessage with account, phone and password as extras.
		RequestQueue queue = getRequestQueue();
		StringRequest stringReq = new StringRequest(Method.POST, Constants.phoneCodeUrl,
				new Response.Listener() {
					@Override
					public void onResponse(Object response) {
						onSmsResponse((String)response);
					}
					public void onSmsResponse(String response) {
						DialogUtil.getInstance(RegisterActivity.this)
								.dismissProgressDialog();
						Intent intent = new Intent(RegisterActivity.this,
								RegisterShortMessage.class);
						intent.putExtra("account", account);
						intent.putExtra("phone", phone);
						intent.putExtra("pwd", pwd);
						startActivity(intent);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						DialogUtil.getInstance(RegisterActivity.this)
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

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is checked for hiding the keyboard, and it still goes through normal
		// dispatch, so the touched view gets its event.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			// isShouldHideInput returns true only when the focused view is an EditText and the
			// touch lies outside it, so v is non-null when its window token is read.
			if (isShouldHideInput(v, ev)) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		// Other actions are routed by hand: first the window's view hierarchy, then the activity's
		// onTouchEvent if no view consumed the event.
		return onTouchEvent(ev);
	}

	public boolean isShouldHideInput(View v, MotionEvent event) {
		// Bounds come from getLocationInWindow plus the view's size, and the comparisons are
		// strict, so a touch exactly on an edge counts as outside. For a field at (40, 200) sized
		// 300 by 80, right is 340 and bottom is 280. A touch at (100, 250) keeps the keyboard and
		// one at (100, 300) hides it.
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		return false;
	}
}
