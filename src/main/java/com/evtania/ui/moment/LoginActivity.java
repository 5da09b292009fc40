/*
 * Runs a login screen that accepts either a user name and password or a third-party sign-in
 * through WeChat, QQ, Facebook or Twitter, and chooses which controls to show from an "isOverseas"
 * intent extra or TanDebug.isOverSeas. initWidget reads sharedPrefs and isOverseas, which
 * getBodyView assigns, so it relies on getBodyView having run first. Every third-party callback
 * ends in loginWithOpenId, which asks the server whether that openid already has an account: a
 * known one goes on to MethodPUB.loadUserInfoForLogin, an unknown one opens ThirdLoginEditName. A
 * later UserInfo event fetches the user, broadcasts MethodPUB.LOGIN_ACTION, and this activity's
 * own receiver catches it and finishes the screen.
 */
package com.evtania.ui.moment;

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
import com.tan.R;
import com.evtania.activity.WebUrlActivity;
import com.evtania.ui.HomeActivity;
import com.evtania.ui.base.BaseUIBTitleActivity;
import com.evtania.util.Constants;
import com.evtania.util.DialogUtil;
import com.evtania.util.Logger;
import com.evtania.util.MessageNotificationUtil;
import com.evtania.util.MethodPUB;
import com.tencent.bugly.crashreport.inner.InnerAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;

import lib.tan8.entity.UserInfo;
import lib.tan8.util.CommonConstant;
import lib.tan8.util.ConfigUtil;
import lib.tan8.util.LibCrossedLogic;
import lib.tan8.util.StringUtil;
import lib.tan8.util.TanDebug;
import lib.tan8.util.ToastUtil;
import lib.tan8.util.VolleyUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseUIBTitleActivity implements View.OnClickListener {

    /**
     * Static, so every instance shares one reference; it is reassigned on each getBodyView call
     * and read by loadSavedCredentials.
     */
    private static SharedPreferences sharedPrefs;
    private EditText userNameInput;
    private EditText passwordInput;
    private ImageView clearUserNameButton;
    private ImageView clearPasswordButton;
    private Tencent tencent;
    /**
     * Set by the onClick branch that started a third-party login (1 QQ, 2 WeChat, 3 Twitter, 4
     * Facebook) and later sent to ThirdLoginEditName as "type".
     */
    private int loginType;
    private boolean isOverseas = false;
    @Override
    public View getBodyView() {
        // An instance launched with isfinish true only schedules its own finish. Setup below still
        // runs, so the receiver registered here is still unregistered in onDestroy.
        boolean isFinish = getIntent().getBooleanExtra("isfinish", false);
        if (isFinish) {
            finish();
        }

        // Any exception from SDK setup is swallowed, and the init uses HomeActivity.homeInstance
        // rather than this activity as its context.
        try {
            ShareSDK.initSDK(HomeActivity.homeInstance);
        }catch (Exception e ){

        }
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(MethodPUB.LOGIN_ACTION);
        // Paired with unregisterReceiver in onDestroy; the receiver must stay registered while a
        // login is in flight, or the success broadcast would not close this screen.
        registerReceiver(loginSuccessReceiver, iFilter);

        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        // An explicit extra wins over the global flag; the onClick branch for eI relies on this to
        // reopen the screen with the domestic layout.
        if(getIntent().hasExtra("isOverseas")){
            isOverseas = getIntent().getBooleanExtra("isOverseas" ,false);
        }else{
            isOverseas = TanDebug.isOverSeas;
        }

        return LayoutInflater.from(this).inflate(R.layout.k,null);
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
        titleView.setTitleDesc(getResources().getString(R.string.ay));
        titleView.switchToReturnMode( );
        userNameInput = (EditText) findViewById(R.id.ib);
        passwordInput = (EditText) findViewById(R.id.ic);
        clearUserNameButton = (ImageView) findViewById(R.id.bi);
        clearPasswordButton = (ImageView) findViewById(R.id.bj);
        bindListeners();
        findViewById(R.id.t).setOnClickListener(this);
        // Overseas layout: the register, find-password and normal login views are hidden. An
        // underlined terms-of-service link is wired up, and only the Facebook (cs) and Twitter
        // (cu) buttons are live.
        if(isOverseas){
            findViewById(R.id.v).setVisibility(View.GONE);
            findViewById(R.id.df).setVisibility(View.GONE);
            findViewById(R.id.e).setVisibility(View.GONE);
            findViewById(R.id.r).setVisibility(View.VISIBLE);
            TextView view_login_overseas = (TextView) findViewById(R.id.gB);
            view_login_overseas.setOnClickListener(this);
            view_login_overseas.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
            view_login_overseas.getPaint().setAntiAlias(true);

            findViewById(R.id.eH).setVisibility(View.VISIBLE);
            findViewById(R.id.cs).setOnClickListener(this);
            findViewById(R.id.cu).setOnClickListener(this);
            ((TextView)findViewById(R.id.t)).setVisibility(View.GONE);
            findViewById(R.id.eI).setVisibility(View.VISIBLE);
            findViewById(R.id.eI).setOnClickListener(this);
            // The eI view ends up hidden even though a click listener was just attached to it.
            findViewById(R.id.eI).setVisibility(View.GONE);

        }else{
            findViewById(R.id.v).setOnClickListener(this);
            findViewById(R.id.df).setOnClickListener(this);

            findViewById(R.id.r).setVisibility(View.GONE);
            findViewById(R.id.eG).setVisibility(View.VISIBLE);
            findViewById(R.id.cv).setOnClickListener(this);
            findViewById(R.id.ct).setOnClickListener(this);
            findViewById(R.id.eH).setVisibility(View.GONE);
            findViewById(R.id.eI).setVisibility(View.GONE);
        }
        // Runs after bindListeners, so filling the fields fires the text watchers and the clear
        // icons appear for any prefilled value.
        loadSavedCredentials();
    }

    private void loadSavedCredentials() {
        // getString returns null when the key was never stored, and in that case the field keeps
        // its inflated text.
        String userName = sharedPrefs.getString("userName", null);
        if (userName != null) {
            userNameInput.setText(userName);
        }
        String password = sharedPrefs.getString("password", null);
        if (password != null) {
            passwordInput.setText(password);
        }
    }

    private void bindListeners() {
        clearUserNameButton.setOnClickListener(this);
        clearPasswordButton.setOnClickListener(this);
        userNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // INVISIBLE rather than GONE keeps the icon's space, so the input does not reflow
                // as text is typed or cleared.
                if (s.length() == 0) {
                    clearUserNameButton.setVisibility(View.INVISIBLE);
                } else {
                    clearUserNameButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same visibility rule as the user name field: the clear icon shows only while the
                // password is non-empty.
                if (s.length() == 0) {
                    clearPasswordButton.setVisibility(View.INVISIBLE);
                } else {
                    clearPasswordButton.setVisibility(View.VISIBLE);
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

    // Hides the soft keyboard when a touch lands outside the focused input field.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so a single keyboard-hiding decision is made per gesture
        // before the event is dispatched normally.
        boolean ret = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                View v = getCurrentFocus();
                if (isShouldHideInput(v, ev)) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
                ret = super.dispatchTouchEvent(ev);
                break;
            default:
                // Other actions go straight to the window and fall back to onTouchEvent when no
                // view consumes them, which matches the framework's own order.
                ret = getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
                break;
        }
        return ret;
    }

    /**
     * Returns true only when the focused view is an EditText and the touch falls strictly outside
     * its bounds. For a field at (40,300) sized 200x50, a touch at (100,320) returns false and a
     * touch at (100,400) returns true; a point exactly on an edge counts as outside.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        // A null focus or a non-EditText focus never hides the keyboard.
        return false;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(loginSuccessReceiver);
        super.onDestroy();
    }

    /**
     * On LOGIN_ACTION it launches the CommonConstant LOGIN action with isfinish true, so any login
     * screen it opens closes itself at once, and then it finishes this one.
     */
    private BroadcastReceiver loginSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (MethodPUB.LOGIN_ACTION.equals(intent.getAction())) {

                Intent loginIntent = new Intent(CommonConstant.INTENT_FILTER_ACTION.LOGIN);
                loginIntent.putExtra("isfinish", true);
                startActivity(loginIntent);
                finish();
            }
        }
    };

    @Override
    public void onClick(View v) {

        // Dispatch is by view id across every clickable view wired in initWidget and
        // bindListeners.
        int vid = v.getId();
        if (vid == R.id.bi) {
            userNameInput.setText("");
        } else if (vid == R.id.bj) {
            passwordInput.setText("");
        } else if (vid == R.id.t) {
            String userName = userNameInput.getText().toString();
            String password = passwordInput.getText().toString();
            // An empty user name is checked first and shows bk. The password must then be 6 to 16
            // characters long: a 5-character one shows bv and a 16-character one goes to
            // MethodPUB.login. The text is not trimmed, so spaces count.
            if (userName.length() > 0) {
                if (password.length() > 16 || password.length() < 6) {
                    Toast.makeText(getApplicationContext(), R.string.bv, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    MethodPUB.login(false, this, userName, password);
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.bk, Toast.LENGTH_SHORT).show();
            }
        } else if (vid == R.id.v) {
            Intent newIntent = new Intent(this, RegisterActivity.class);
            startActivity(newIntent);
        } else if (vid == R.id.df) {
            Intent newIntent = new Intent(this, FindBackPwdActivity.class);
            startActivity(newIntent);
        }else if(vid == R.id.cv){
            // WeChat reports its id under "openid". SSOSetting(false) is set before showUser
            // starts the authorization.
            Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
            wechat.setPlatformActionListener(new LoginActionListener("openid"));
            wechat.SSOSetting(false);
            wechat.showUser(null);
            loginType = 2;
        }else if(vid == R.id.ct){
            // QQ goes through the Tencent SDK rather than ShareSDK, and its result arrives in
            // BaseUiListener.
            tencent.login(this, "all", new BaseUiListener());
            loginType = 1;
        }else if( vid == R.id.cs){
            // Facebook and Twitter report their id under "userID".
            Platform facebook = ShareSDK.getPlatform(
                    this,  Facebook.NAME);
            facebook.showUser(null);
            facebook.SSOSetting(false);
            facebook.setPlatformActionListener(new LoginActionListener("userID"));
            loginType = 4;
        }else if( vid == R.id.cu){
            Platform twitter = ShareSDK.getPlatform(
                    this, Twitter.NAME);
            twitter.setPlatformActionListener(new LoginActionListener("userID"));
            twitter.SSOSetting(false);
            twitter.showUser(null);
            loginType = 3;
        }else if(vid == R.id.gB){
            // The terms URL comes from remote config, with a fallback built from
            // CommonConstant.getDomain().
            String url = ConfigUtil.getString("home", "terms_of_service", CommonConstant.getDomain() + "/codeindex.php?d=web&c=agreement&m=index");
            Intent intent = new Intent(LoginActivity.this ,WebUrlActivity.class);
            intent.putExtra("url" ,url);
            startActivity(intent);
        }else if(vid == R.id.eI){
            // Reopens this activity with isOverseas forced to false, which shows the domestic
            // layout whatever the global flag says.
            Intent intent = new Intent(LoginActivity.this ,LoginActivity.class);
            intent.putExtra("isOverseas" , false);
            startActivity(intent);
        }
    }

    /**
     * The progress dialog shown here is dismissed in both the response and error listeners. For
     * openid "abc" and unionid "u1", the request URL is Constants.iosSdkLoginUrl +
     * "&openid=abc&unionid=u1".
     */
    private void loginWithOpenId(String openId ,String unionId) {
        DialogUtil dialogUtil = DialogUtil.getInstance(this);
        dialogUtil.showProgressDialog( );
        String url = Constants.iosSdkLoginUrl + "&openid=" + openId;
        // The unionid parameter is added only when StringUtil.isNoNull accepts it; QQ always
        // passes "", and ShareSDK passes the exported "unionid" or an empty value.
        if(StringUtil.isNoNull(unionId)){
            url += "&unionid=" +unionId;
        }
        Logger.info("LoginActivity" , url);
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                handleLoginResponse(response);
            }

            void handleLoginResponse(String response){
                DialogUtil.getInstance(LoginActivity.this).dismissProgressDialog( );
                JSONObject resultObject = null;
                try {
                    // Expects a body shaped like {"data":{"code":n}}. A missing "data" or "code",
                    // or a body that is not JSON, raises JSONException and shows aA.
                    resultObject = new JSONObject(response);
                    resultObject =  resultObject.getJSONObject("data");
                    int code = resultObject.getInt("code");
                    // Code 1 means the openid already has an account, so user info is loaded. Any
                    // other code sends the user to ThirdLoginEditName with the openid and the
                    // loginType of the button that started the flow.
                    if(code == 1){
                        MethodPUB.loadUserInfoForLogin(false, LoginActivity.this);
                    }else{
                        Intent editNameIntent = new Intent(LoginActivity.this ,ThirdLoginEditName.class);
                        editNameIntent.putExtra("openid",openId);
                        editNameIntent.putExtra("type" ,loginType);
                        startActivity(editNameIntent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(LoginActivity.this ,R.string.aA ,Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network or HTTP failures only dismiss the dialog and show aA; nothing is
                // retried.
                DialogUtil.getInstance(LoginActivity.this).dismissProgressDialog( );
                Toast.makeText(LoginActivity.this ,R.string.aA ,Toast.LENGTH_SHORT).show();
            }
        });
        VolleyUtil.getQueue(this ).add(request);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object o) {
        // Only UserInfo events trigger the fetch; every other event object is ignored.
        if(o instanceof UserInfo){
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // On success it broadcasts LOGIN_ACTION, which loginSuccessReceiver turns into
                    // finishing this screen. It also binds the push id to the returned uid and
                    // loads notifications; a failure does nothing.
                    LibCrossedLogic.getUserInfoMessgeForLogin(CommonConstant.URL_GET_USERINFO ,
                            false,LoginActivity.this,
                            new LibCrossedLogic.LoginCallback() {

                                @Override
                                public void onLoginSucc(UserInfo userInfo) {
                                    Intent intent = new Intent(MethodPUB.LOGIN_ACTION);
                                    sendBroadcast(intent);
                                    MethodPUB.bindPushId(LoginActivity.this,userInfo.getData().getResult().getUid());
                                    MessageNotificationUtil.getInstance().load(InnerAPI.context);
                                }

                                @Override
                                public void onLoginFail() {

                                }
                            });
                    // Runs right after the user-info request is started, without waiting for its
                    // outcome.
                    MethodPUB.reportDeviceInfo(LoginActivity.this );
                }
            } ,100);
        }
    }

    private class LoginActionListener implements PlatformActionListener{

        /**
         * The JSON key read from the exported platform data, "openid" for WeChat and "userID" for
         * Facebook and Twitter.
         */
        private String userIdKey;

        public LoginActionListener(String userIdKey) {
            this.userIdKey=userIdKey;
        }

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> stringObjectHashMap)
        {

            try {
                // exportData gives the platform's stored user record as a JSON string, and the id
                // and "unionid" are read from it with optString, which yields "" when a key is
                // absent.
                String user = platform.getDb().exportData();
                Logger.info("LoginActionListener", "onComplete exportData");
                JSONObject userJSON = new JSONObject(user);
                String openId = userJSON.optString(userIdKey);
                String unionId = new JSONObject(user).optString("unionid");
                // An empty or missing id shows az instead of calling the server.
                if (StringUtil.isNoNull(openId)) {
                    loginWithOpenId(openId ,StringUtil.nullToEmptyString(unionId));
                } else {
                    Logger.error("LoginActivity", "Third login fail,userId is null!");
                    showErrorToast(R.string.az);
                }
            } catch (JSONException e) {
                TanDebug.messageException(e);
                showErrorToast(R.string.az);
            } catch (Exception e){
                TanDebug.messageException(e);
                showErrorToast(R.string.az);
            }
            // Runs after every completion, whether the login went on or failed, so each button
            // press starts from a fresh authorization.
            platform.removeAccount();
        }

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            showErrorToast(R.string.az);
        }

        @Override
        public void onCancel(Platform platform, int action) {
            showErrorToast(R.string.az);
        }

        /**
         * Posts to the UI thread, so any of the callbacks above can call it whatever thread they
         * arrive on.
         */
        public void showErrorToast(final int messageRes){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(messageRes);
                }
            });
        }
    }

    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            // Null responses and empty JSON objects end the flow silently; the response is
            // otherwise expected to be a JSONObject.
            if (null == response) {
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                return;
            }
            handleAuthResult((JSONObject) response);
        }

        protected void handleAuthResult(JSONObject jsonResponse){
            try {
                // getString throws when a key is missing, which lands in the catch and shows az.
                String accessToken = jsonResponse.getString("access_token");
                String expires = jsonResponse.getString("expires_in");
                String openId = jsonResponse.getString("openid");
                // The token and openid are stored on the shared Tencent instance only when all
                // three values are non-empty, and only then does the server lookup start with an
                // empty unionid.
                if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
                    tencent.setAccessToken(accessToken, expires);
                    tencent.setOpenId(openId);
                    loginWithOpenId(openId ,"");
                }
            } catch (Exception e) {
                TanDebug.messageException(e);
                Toast.makeText(LoginActivity.this, R.string.az, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(UiError error) {
        }

        @Override
        public void onCancel() {
        }

    }
}
