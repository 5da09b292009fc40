/*
 * Lets a user who signed in through a third-party account pick a username before the account is
 * bound. The open id and login type arrive as intent extras. Confirming checks the length locally,
 * then POSTs the name to the check-user URL, and only a data.code of 1 leads to a second POST that
 * sends name, open id and type to the register URL. After a successful registration, the shared
 * login logic loads the user; on success the screen broadcasts the login, binds the push id, loads
 * notifications and closes, and it also closes on login failure.
 */
package com.evtania.ui.moment;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tan.R;
import com.evtania.ui.base.BaseFinishBottomActivity;
import com.evtania.util.Constants;
import com.evtania.util.DialogUtil;
import com.evtania.util.MessageNotificationUtil;
import com.evtania.util.MethodPUB;
import com.evtania.view.TitleView;

import java.util.HashMap;
import java.util.Map;

import lib.tan8.entity.UserInfo;
import lib.tan8.util.LibCrossedLogic;
import lib.tan8.util.VolleyUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdLoginEditName extends BaseFinishBottomActivity implements View.OnClickListener {

    private EditText nameInput;
    private ImageView clearButton;
    /**
     * Both come from the intent; loginType defaults to 0 and is sent as its decimal string in the
     * "type" field.
     */
    private String openId;
    private int loginType;

    @Override
    public View setBodyView() {
        Intent intent=getIntent();
        openId=intent.getStringExtra("openid");
        loginType=intent.getIntExtra("type",0);
        return inflater.inflate(R.layout.D, null);
    }

    @Override
    public void init() {
        TitleView titleView = (TitleView) findViewById(R.id.gQ);
        titleView.setSelectVisible(false);
        titleView.setSearchVisible(false);
        titleView.setTitleDesc(getResources().getString(R.string.aZ));
        findViewById(R.id.A).setOnClickListener(this);

        clearButton = (ImageView) findViewById(R.id.bw);
        nameInput = (EditText) findViewById(R.id.ii);
        bindListeners();
    }

    private void bindListeners() {
        clearButton.setOnClickListener(this);
        // Clear button visibility follows the text: INVISIBLE when the text is empty, so it keeps
        // its space in the layout.
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    clearButton.setVisibility(View.INVISIBLE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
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
    public void onClick(View view) {
        int view_id = view.getId();
        if(view_id== R.id.A){
            String username=nameInput.getText().toString();
            // Accepts 1 to 14 characters: 14 goes to the server check, 15 or more gets one toast
            // and an empty field gets another.
            if(username.length()<15&&username.length()>0){
                checkUsername(username);
            }
            else if (username.length() == 0) {
                Toast.makeText(getApplicationContext(), R.string.bk, Toast.LENGTH_SHORT).show();
            }
            else{
                Toast.makeText(getApplicationContext(), R.string.bm, Toast.LENGTH_SHORT).show();
            }
        }else if(view_id==R.id.bw){
            // Emptying the text fires the watcher, which hides the clear button.
            nameInput.setText("");
        }
    }

    /**
     * Shows the progress dialog and leaves it open when the name is accepted, because
     * bindThirdAccount continues the flow; every other outcome dismisses it.
     */
    private void checkUsername(final String userName){
        DialogUtil.getInstance(this).showProgressDialog();
        VolleyUtil.getQueue(this).add(new StringRequest(Request.Method.POST, Constants.checkUserUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handleResponse(response);
                    }

                    public void handleResponse(String response) {
                        try {
                            JSONObject json=new JSONObject(response);
                            // The response must be an object holding "data" with an int "code"; a
                            // missing key throws JSONException and ends in the generic error
                            // toast.
                            json=json.getJSONObject("data");
                            int code =json.getInt("code");
                            if (code==1) {
                                bindThirdAccount(userName);
                            } else {
                                DialogUtil.getInstance(ThirdLoginEditName.this).dismissProgressDialog();
                                Toast.makeText(ThirdLoginEditName.this, R.string.bl, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            DialogUtil.getInstance(ThirdLoginEditName.this).dismissProgressDialog();
                            Toast.makeText(ThirdLoginEditName.this, R.string.bd, Toast.LENGTH_SHORT).show();
                        }

                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        DialogUtil.getInstance(ThirdLoginEditName.this).dismissProgressDialog();
                        Toast.makeText(ThirdLoginEditName.this, R.string.bd, Toast.LENGTH_SHORT).show();
                    }
                }) {
            // Volley sends these as form fields of the POST body.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("username", userName);
                return params;
            }
        });
    }

    /**
     * Calls showProgressDialog again while the dialog from checkUsername is normally still up; the
     * response handler dismisses it before parsing.
     */
    private void bindThirdAccount(final String userName){
        DialogUtil.getInstance(this).showProgressDialog();
        VolleyUtil.getQueue(this).add(new StringRequest(Request.Method.POST, Constants.iosSdkRegisterUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handleResponse(response);
                    }

                    public void handleResponse(String response) {
                        DialogUtil.getInstance(ThirdLoginEditName.this).dismissProgressDialog();
                        try {
                            JSONObject json=new JSONObject(response);
                            json=json.getJSONObject("data");
                            int code =json.getInt("code");
                            if (code==1) {
                                // Runs only when data.code is 1; any other code shows a toast and
                                // the screen stays open.
                                LibCrossedLogic.getUserInfoMessgeForLogin(false,ThirdLoginEditName.this,
                                        new LibCrossedLogic.LoginCallback() {
                                            @Override
                                            public void onLoginSucc(UserInfo userInfo) {
                                                // The login broadcast, push binding and notification
                                                // load all happen before the screen closes.
                                                Intent intent = new Intent(MethodPUB.LOGIN_ACTION);
                                                ThirdLoginEditName.this.sendBroadcast(intent);
                                                MethodPUB.bindPushId(ThirdLoginEditName.this,userInfo.getData().getResult().getUid());
                                                MessageNotificationUtil.getInstance().load(ThirdLoginEditName.this);
                                                ThirdLoginEditName.this.finish();
                                            }
                                            @Override
                                            public void onLoginFail() {
                                                // On login failure the screen still closes, with no
                                                // toast.
                                                ThirdLoginEditName.this.finish();
                                            }
                                        });
                            } else {
                                Toast.makeText(ThirdLoginEditName.this, R.string.bl, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(ThirdLoginEditName.this, R.string.bd, Toast.LENGTH_SHORT).show();
                        }

                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        DialogUtil.getInstance(ThirdLoginEditName.this).dismissProgressDialog();
                        Toast.makeText(ThirdLoginEditName.this, R.string.bd, Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Same name the check accepted, sent along with the open id and login type.
                params.put("username", userName);
                params.put("openid", openId);
                params.put("type", String.valueOf(loginType));
                return params;
            }
        });
    }
}
