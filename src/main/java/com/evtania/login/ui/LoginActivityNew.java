/*
 * Drives the login screen, building either an overseas layout (Facebook, Twitter, terms link) or a
 * domestic one (account and password, register, password recovery, WeChat, QQ, Xiaomi), chosen by
 * the overseas flag that getBodyView sets before initWidget reads it. Account login goes to
 * MethodPUB.login. WeChat, QQ, Facebook and Twitter end in loginWithOpenId, whose reply code picks
 * between loading user info and opening ThirdLoginEditName. Results produced on other threads
 * reach onMessageEvent through EventBus on the main thread. A successful user-info load sends the
 * LOGIN_ACTION broadcast, which loginReceiver turns into closing this screen.
 */
package com.evtania.login.ui;

import android.accounts.OperationCanceledException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evtania.R;
import com.evtania.activity.WebUrlActivity;
import com.evtania.entity.login.LoginFail;
import com.evtania.entity.login.ShowMsg;
import com.evtania.ui.base.BaseUIBTitleActivity;
import com.evtania.ui.moment.FindBackPwdActivity;
import com.evtania.ui.moment.LoginActivity;
import com.evtania.ui.moment.RegisterActivity;
import com.evtania.ui.moment.ThirdLoginEditName;
import com.evtania.util.Constants;
import com.evtania.util.DialogUtil;
import com.evtania.util.Logger;
import com.evtania.util.MessageNotificationUtil;
import com.evtania.util.MethodPUB;
import com.tencent.bugly.crashreport.inner.InnerAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.xiaomi.account.openauth.XMAuthericationException;
import com.xiaomi.account.openauth.XiaomiOAuthFuture;
import com.xiaomi.account.openauth.XiaomiOAuthResults;
import com.xiaomi.account.openauth.XiaomiOAuthorize;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import lib.tan8.entity.UserInfo;
import lib.tan8.util.CommonConstant;
import lib.tan8.util.ConfigUtil;
import lib.tan8.util.LibCrossedLogic;
import lib.tan8.util.StringUtil;
import lib.tan8.util.TanDebug;
import lib.tan8.util.ToastUtil;
import lib.tan8.util.VolleyUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivityNew extends BaseUIBTitleActivity implements View.OnClickListener {
	private EditText accountEdit;
	private EditText passwordEdit;

	private ImageView accountClearView;
	private ImageView passwordClearView;

	/**
	 * Chosen once in getBodyView; initWidget reads it to decide which buttons and layouts are
	 * shown and wired.
	 */
	private boolean overseas = false;

	/**
	 * Static, and reassigned in getBodyView on each creation; restoreSavedLogin reads the userName
	 * and password keys from it.
	 */
	private static SharedPreferences sharedPrefs;
	private Tencent tencent;
    /**
     * Set by the QQ (1), WeChat (2), Twitter (3) and Facebook (4) click handlers, and read only
     * later in loginWithOpenId's response handler, where it becomes the type extra for
     * ThirdLoginEditName.
     */
    private int loginType;

	@Override
	public View getBodyView() {
		// When started with isfinish=true, as loginReceiver does, the activity finishes at once,
		// but the rest of this method still runs, so the receiver is still registered and
		// onDestroy's unregisterReceiver stays balanced.
		if (getIntent().getBooleanExtra("isfinish", false)) {
			finish();
		}
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(MethodPUB.LOGIN_ACTION);
		registerReceiver(loginReceiver, myIntentFilter);

		tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);

		// hasExtra is checked first because getBooleanExtra would return false for a missing extra
		// and mask TanDebug.isOverSeas; only an explicit extra overrides the global value.
		if (getIntent().hasExtra("isOverseas")) {
			overseas = getIntent().getBooleanExtra("isOverseas", false);
		} else {
			overseas = TanDebug.isOverSeas;
		}
		return LayoutInflater.from(this).inflate(R.layout.activity_login, null);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);

	}

	@Override
	public void initWidget() {
		super.initWidget();

		titleView.setSelectVisible(false);
		titleView.setSearchVisible(false);
		titleView.setTitleDesc(getResources().getString(R.string.str_login));
		titleView.switchToReturnMode();

		accountEdit = (EditText) findViewById(R.id.txtLoginActivityAccount);
		passwordEdit = (EditText) findViewById(R.id.txtLoginActivityPwd);
		accountClearView = (ImageView) findViewById(R.id.imvLoginActivityAccountClear);
		passwordClearView = (ImageView) findViewById(R.id.imvLoginActivityPwdClear);

		// Watchers are bound before restoreSavedLogin runs, so its setText calls fire
		// onTextChanged and show the clear icons for restored values.
		bindTextWatchers();
		findViewById(R.id.btnLogin).setOnClickListener(this);

		// Overseas mode hides the account form, the register and recovery links and the plain
		// login button, and offers the Facebook and Twitter buttons plus an underlined
		// terms-of-service link.
		if (overseas) {
			findViewById(R.id.btnRegister).setVisibility(View.GONE);
			findViewById(R.id.lblFindBackPwd).setVisibility(View.GONE);
			findViewById(R.id.account_layout).setVisibility(View.GONE);
			findViewById(R.id.bottom_text).setVisibility(View.VISIBLE);
			TextView tv = (TextView) findViewById(R.id.terms_of_service);
			tv.setOnClickListener(this);
			tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			tv.getPaint().setAntiAlias(true);
			findViewById(R.id.login_overseas).setVisibility(View.VISIBLE);
			findViewById(R.id.layoutLoginActivityFB).setOnClickListener(this);
			findViewById(R.id.layoutLoginActivityTT).setOnClickListener(this);
            ((TextView) findViewById(R.id.btnLogin)).setVisibility(View.GONE);
            findViewById(R.id.login_with_account).setVisibility(View.VISIBLE);
            findViewById(R.id.login_with_account).setOnClickListener(this);
            findViewById(R.id.login_with_account).setVisibility(View.GONE);
		} else {
			// Domestic mode wires register, password recovery and the WeChat, QQ, Xiaomi and more
			// buttons, and hides the overseas block.
			findViewById(R.id.btnRegister).setOnClickListener(this);
            findViewById(R.id.lblFindBackPwd).setOnClickListener(this);
            findViewById(R.id.bottom_text).setVisibility(View.GONE);
            findViewById(R.id.login_china).setVisibility(View.VISIBLE);
            findViewById(R.id.layoutLoginActivityWX).setOnClickListener(this);
            findViewById(R.id.layoutLoginActivityQQ).setOnClickListener(this);
            findViewById(R.id.llXM).setOnClickListener(this);
            findViewById(R.id.llmore).setOnClickListener(this);
            findViewById(R.id.login_overseas).setVisibility(View.GONE);
            findViewById(R.id.login_with_account).setVisibility(View.GONE);
		}

		restoreSavedLogin();
	}

	/**
	 * Fills the fields from the default shared preferences; a missing key leaves that field as the
	 * layout set it. sharedPrefs must already be assigned in getBodyView, otherwise this throws
	 * NullPointerException.
	 */
	private void restoreSavedLogin() {
		String userId = sharedPrefs.getString("userName", null);
		String password = sharedPrefs.getString("password", null);
		if (userId != null) {
			accountEdit.setText(userId);
		}
		if (password != null) {
			passwordEdit.setText(password);
		}
	}

	private void bindTextWatchers() {
		accountClearView.setOnClickListener(this);
		passwordClearView.setOnClickListener(this);
		accountEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// INVISIBLE rather than GONE keeps the icon's space, so the row does not shift as
				// the field empties and refills.
				if (s.length() == 0) {
					accountClearView.setVisibility(View.INVISIBLE);
				} else {
					accountClearView.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		passwordEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Same rule for the password field: the icon shows only while the field holds
				// text.
				if (s.length() == 0) {
					passwordClearView.setVisibility(View.INVISIBLE);
				} else {
					passwordClearView.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean ret;
		// Only a finger-down can hide the keyboard. If the focused view is an EditText and the
		// touch falls outside it, the soft input is closed before normal dispatch, so the touched
		// view still receives the event.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {

				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			ret = super.dispatchTouchEvent(ev);
		} else {
			// Other actions follow Activity's default order: the window gets the event first, and
			// onTouchEvent runs only when the window does not consume it.
			if (getWindow().superDispatchTouchEvent(ev)) {
				ret = true;
			} else {
				ret = onTouchEvent(ev);
			}
		}
		return ret;
	}

	/**
	 * 判定当前是否需要隐藏
	 * 
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		// Bounds come from the view's window location and use strict comparisons. Example: an
		// EditText at left 40, top 200, 300 wide and 60 high spans x 40..340 and y 200..260. A
		// touch at (100, 230) returns false and keeps the keyboard; a touch at (100, 300), or
		// exactly on the edge at x 40, returns true.
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		// A null focus or a focus that is not an EditText never hides the keyboard.
		return false;
	}

	private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			// Reacts to the broadcast sent from onMessageEvent after a successful login. It starts
			// the com.evtania.login action with isfinish=true, which getBodyView treats as an
			// order to finish, and then finishes this instance.
			if (MethodPUB.LOGIN_ACTION.equals(action)) {
				Intent closeIntent = new Intent("com.evtania.login");
				closeIntent.putExtra("isfinish", true);// 关闭指定的activity
				startActivity(closeIntent);
				finish();
			}
		}
	};

	@Override
	public void onDestroy() {
		// Pairs with the registerReceiver call in getBodyView.
		unregisterReceiver(loginReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imvLoginActivityAccountClear:
			accountEdit.setText("");
			break;
		case R.id.imvLoginActivityPwdClear:
			passwordEdit.setText("");
			break;
		case R.id.btnLogin:
			String account = accountEdit.getText().toString();
			String pwd = passwordEdit.getText().toString();
			// Account emptiness is checked first, so an empty account shows that message even when
			// the password is also bad. The password must be 6 to 16 characters inclusive: 5 or 17
			// characters give the error toast, while 6 or 16 go on to MethodPUB.login.
			if (account.length() > 0) {
				if (pwd.length() > 16 || pwd.length() < 6) {
					Toast.makeText(getApplicationContext(), R.string.str_register_pwd_error, Toast.LENGTH_SHORT)
							.show();
				} else {
					MethodPUB.login(false, this, account, pwd);
				}
			} else {
				Toast.makeText(getApplicationContext(), R.string.str_register_account_empty, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btnRegister:
			Intent intentRegister = new Intent(this, RegisterActivity.class);
			startActivity(intentRegister);
			break;
		case R.id.lblFindBackPwd:
			Intent intentFindPwd = new Intent(this, FindBackPwdActivity.class);
			startActivity(intentFindPwd);
			break;
		case R.id.layoutLoginActivityWX:
			// WeChat login with SSO turned off; the listener looks up the user id under openid in
			// the exported platform data.
			Platform weChatAuth = ShareSDK.getPlatform(Wechat.NAME);
            weChatAuth.setPlatformActionListener(new LoginActionListener("openid"));
            weChatAuth.SSOSetting(false);
            weChatAuth.showUser(null);
            loginType = 2;
            break;
		case R.id.layoutLoginActivityQQ:
			// QQ login through Tencent; BaseUiListener receives the token JSON and continues to
			// loginWithOpenId.
			tencent.login(this, "all", new BaseUiListener());
            loginType = 1;
            break;
		case R.id.layoutLoginActivityFB:
            // Facebook, like Twitter below, reads the user id under the userID key of the exported
            // platform data.
            Platform fbAuth = ShareSDK.getPlatform(this, Facebook.NAME);
            fbAuth.showUser(null);
            fbAuth.SSOSetting(false);
            fbAuth.setPlatformActionListener(new LoginActionListener("userID"));
            loginType = 4;
            break;
		case R.id.llXM:
			// The Xiaomi authorization is built here on the UI thread, but the calls on the
			// resulting futures are made on the worker thread below.
			final XiaomiOAuthFuture<XiaomiOAuthResults> future = new XiaomiOAuthorize()
					.a(Long.parseLong(CommonConstant.MI_AppID)).a("http://www.pianoscore.example")
					.a(new int[] { 3, 1 })
					.a(LoginActivityNew.this);

			// Results leave this thread only as EventBus posts, which onMessageEvent receives on
			// the main thread; the oAuthResults field is also written from here.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						oAuthResults = future.a();
						// When k() on the results returns true, a LoginFail built from i() and j()
						// is posted and no profile request is made.
						if (oAuthResults.k()) {
							int error = oAuthResults.i();
							String errorMs = oAuthResults.j();
							LoginFail loginFail = new LoginFail();
							loginFail.errorCode = error;
							loginFail.errorMessage = errorMs;
							EventBus.getDefault().post(loginFail);
						} else {
							String authToken = oAuthResults.a();
							String qbToken = oAuthResults.f();
							String qbSecurity = oAuthResults.g();
							// Second stage: a /user/profile request built from three values of the
							// first results; its string reply is posted as a ShowMsg.
							XiaomiOAuthFuture<String> mf = new XiaomiOAuthorize().a(InnerAPI.context,
									Long.parseLong(CommonConstant.MI_AppID),
									"/user/profile", authToken, qbToken, qbSecurity);
							try {
								String result = mf.a();
								ShowMsg msg = new ShowMsg();
								msg.Msg = result;
								EventBus.getDefault().post(msg);
							} catch (final IOException e) {
								LoginFail loginFail = new LoginFail();
								loginFail.errorCode = 222;
								loginFail.errorMessage = new Throwable(e).toString();
								EventBus.getDefault().post(loginFail);
							} catch (final OperationCanceledException e) {
								LoginFail loginFail = new LoginFail();
								loginFail.errorCode = 222;
								loginFail.errorMessage = new Throwable(e).toString();
								EventBus.getDefault().post(loginFail);
							} catch (final XMAuthericationException e) {
								LoginFail loginFail = new LoginFail();
								loginFail.errorCode = 222;
								loginFail.errorMessage = new Throwable(e).toString();
								EventBus.getDefault().post(loginFail);
							}
						}
					} catch (final IOException e) {
						LoginFail loginFail = new LoginFail();
						loginFail.errorCode = 111;
						loginFail.errorMessage = new Throwable(e).toString();
						EventBus.getDefault().post(loginFail);
					} catch (final OperationCanceledException e) {
						LoginFail loginFail = new LoginFail();
						loginFail.errorCode = 111;
						loginFail.errorMessage = new Throwable(e).toString();
						EventBus.getDefault().post(loginFail);
					} catch (final XMAuthericationException e) {
						LoginFail loginFail = new LoginFail();
						loginFail.errorCode = 111;
						loginFail.errorMessage = new Throwable(e).toString();
						EventBus.getDefault().post(loginFail);
					}
				}
			}).start();
			break;
		case R.id.llmore:
			break;
		case R.id.layoutLoginActivityTT:
			Platform twitterAuth = ShareSDK.getPlatform(this,Twitter.NAME);
			twitterAuth.setPlatformActionListener(new LoginActionListener("userID"));
			twitterAuth.SSOSetting(false);
			twitterAuth.showUser(null);
			loginType = 3;
			break;
		case R.id.terms_of_service:
			// The URL comes from ConfigUtil under home and terms_of_service, falling back to the
			// agreement page on CommonConstant.getDomain().
			String terms_of_service = ConfigUtil.getString("home", "terms_of_service", CommonConstant.getDomain()
					+ "/codeindex.php?d=web&c=agreement&m=index");
			Intent intent = new Intent(this, WebUrlActivity.class);
			intent.putExtra("url", terms_of_service);
			startActivity(intent);
			break;
        case R.id.login_with_account:
            Intent intentLogin = new Intent(this, LoginActivity.class);
            intentLogin.putExtra("isOverseas", false);
            startActivity(intentLogin);
            break;
		}

	}

    /**
     * Shared ShareSDK callback for WeChat, Facebook and Twitter; the constructor key names the
     * field of the exported platform data that holds the user id (openid or userID).
     */
    private class LoginActionListener implements PlatformActionListener{

        private String userIdKey;

        public LoginActionListener(String key) {
            this.userIdKey = key;
        }

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            try {

                    // The user id is read from the platform's exported data, not from the hashMap
                    // argument; optString yields an empty string, not null, when the key is
                    // missing.
                    String data = platform.getDb().exportData();
                Logger.info("LoginActionListener", "onComplete exportData");
                    final JSONObject json = new JSONObject(data);
                String userId = json.optString(userIdKey);

                    if (StringUtil.isNoNull(userId)) {
                        loginWithOpenId(userId);
                    } else {
                        Logger.error("LoginActivity", "Third login fail,userId is null!");
                    }
                } catch (JSONException e) {
                    TanDebug.messageException(e);
                    showErrorToast(R.string.str_login_error);
                } catch (Exception e) {
                    TanDebug.messageException(e);
                    showErrorToast(R.string.str_login_error);
                }

            // Runs after both the success and the failure paths, so the platform account is
            // removed even while login continues in loginWithOpenId.
            platform.removeAccount();
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            showErrorToast(R.string.str_login_error);
        }

        @Override
        public void onCancel(Platform platform, int i) {
            showErrorToast(R.string.str_login_error);
        }

        /**
         * Posts through runOnUiThread, so it can be called from whichever thread the platform
         * callbacks arrive on.
         */
        public void showErrorToast(final int resId) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(resId);
                }
            });
        }
    }


    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            // A null response or an empty JSON object is ignored, with no message shown.
            if (null == response) {
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                return;
            }
            parseTokenData(jsonResponse);

        }

        protected void parseTokenData(JSONObject token) {
            try {
                // getString throws JSONException when a key is missing, which lands in the catch
                // and shows the login-error toast. All three values must also be non-empty before
                // the token is stored on tencent and loginWithOpenId runs; otherwise nothing
                // happens.
                String accessToken = token.getString("access_token");
                String expires = token.getString("expires_in");
                String openId = token.getString("openid");
                if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(expires)
                        && !TextUtils.isEmpty(openId)) {
                    tencent.setAccessToken(accessToken, expires);
                    tencent.setOpenId(openId);
                    loginWithOpenId(openId);
                }
            } catch(Exception e) {
                TanDebug.messageException(e);
                Toast.makeText(LoginActivityNew.this, R.string.str_login_error, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(UiError e) {
        }

        @Override
        public void onCancel() {

        }
    }

    private void loginWithOpenId(final String openId) {
        // The progress dialog shown here is dismissed first in both the success and the error
        // listener. The openid is appended to Constants.iosSdkLoginUrl after an ampersand.
        DialogUtil.getInstance(this).showProgressDialog();
        String longinUrl = Constants.iosSdkLoginUrl + "&openid=" + openId;
        StringRequest request = new StringRequest(Request.Method.GET, longinUrl, new Response.Listener() {
            @Override
            public void onResponse(Object responseObject) {
                String response = (String) responseObject;
                handleResponse(response);
            }

            public void handleResponse(String response) {
                DialogUtil.getInstance(LoginActivityNew.this).dismissProgressDialog();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    // Only data.code equal to 1 loads the user info. Any other code sends the user
                    // to ThirdLoginEditName with the openid and loginType; for example,
                    // {"data":{"code":0}} after a WeChat login opens it with type 2. A reply that
                    // is not JSON, or lacks data or code, gives the login-fail toast.
                    int resultCode = jsonObject.getJSONObject("data").getInt("code");
                    if (resultCode == 1) {
                        MethodPUB.loadUserInfoForLogin(false, LoginActivityNew.this);
                    } else {
                        Intent intent = new Intent(LoginActivityNew.this, ThirdLoginEditName.class);
                        intent.putExtra("openid", openId);
                        intent.putExtra("type", loginType);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(LoginActivityNew.this, R.string.str_login_fail, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server errors dismiss the dialog and show the same login-fail toast
                // as an unreadable reply.
                DialogUtil.getInstance(LoginActivityNew.this).dismissProgressDialog();
                Toast.makeText(LoginActivityNew.this, R.string.str_login_fail, Toast.LENGTH_SHORT).show();
            }
        });
        VolleyUtil.getQueue(LoginActivityNew.this).add(request);
    }

    /**
     * Receives EventBus events on the main thread and branches on their type. A UserInfo event
     * fetches the full user info after a 100 ms delay. On success it broadcasts LOGIN_ACTION,
     * which loginReceiver uses to close this screen, then binds the push id to the user's uid and
     * loads notifications. MethodPUB.reportDeviceInfo is called right after the request call, not
     * from the success callback.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object event) {
        if (event instanceof UserInfo) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LibCrossedLogic.getUserInfoMessgeForLogin(
                            CommonConstant.URL_GET_USERINFO, false, LoginActivityNew.this,
                            new LibCrossedLogic.LoginCallback() {

                                @Override
                                public void onLoginSucc(UserInfo userInfo) {
                                    Intent intentReceiver = new Intent(MethodPUB.LOGIN_ACTION);
                                    sendBroadcast(intentReceiver);
                                    MethodPUB.bindPushId(LoginActivityNew.this, userInfo.getData().getResult().getUid());
                                    MessageNotificationUtil.getInstance().load(InnerAPI.context);
                                }

                                @Override
                                public void onLoginFail() {
                                }
                            });
                    MethodPUB.reportDeviceInfo(LoginActivityNew.this);
                }
            }, 100L);
        } else if (event instanceof LoginFail) {
            // Code and message are joined by two spaces; a failed first Xiaomi stage, for
            // instance, shows 111 followed by the exception text.
            showMsg(((LoginFail) event).errorCode + "  " + ((LoginFail) event).errorMessage);
        } else if (event instanceof ShowMsg) {
            // Carries the Xiaomi profile reply, which is shown and also logged as a warning.
            showMsg(((ShowMsg) event).Msg);
            Logger.warn("ShowMsg", ((ShowMsg) event).Msg);
        }
    }

    /**
     * Formats the current time as HH:mm:ss:SSS, for example 14:05:09:042, and passes that string
     * to showMsg.
     */
    final void showTimestamp(String mess) {
        SimpleDateFormat f = new SimpleDateFormat("HH:mm:ss:SSS");
        this.showMsg(f.format(new Date(System.currentTimeMillis())));
    }

    /**
     * Written by the Xiaomi worker thread in onClick, and by LoginActivityNew$8 in onPostExecute
     * when its result is a XiaomiOAuthResults.
     */
    XiaomiOAuthResults oAuthResults;
}
