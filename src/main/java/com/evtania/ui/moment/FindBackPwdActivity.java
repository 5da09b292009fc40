/*
 * Handles three password flows chosen by the "type" extra. Mode 1 sets a new password after an SMS
 * check: it sends the code, uid and id from the "edit_obj" extra, and on success opens
 * RegisterSuccessActivity with the phone and new password. Mode 2 changes the password of the
 * current user, clears any saved "password" preference and closes. Any other mode asks for a phone
 * number, checks its length and posts it to a status URL; code 0 opens RegisterShortMessage with
 * that number and type 1. The commit button drives all three through onClick.
 */
package com.evtania.ui.moment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.listener.HttpBackListener;
import com.android.volley.toolbox.StringRequest;
import com.tan.R;
import com.evtania.entity.CheckShortMessage;
import com.evtania.ui.base.BaseUIBTitleActivity;
import com.evtania.util.Constants;
import com.evtania.util.DialogUtil;
import com.evtania.util.Logger;

import java.util.HashMap;
import java.util.Map;

import lib.tan8.global.TanApplication;
import lib.tan8.util.VolleyUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FindBackPwdActivity extends BaseUIBTitleActivity implements View.OnClickListener {
    /**
     * 1 = reset after SMS check, 2 = change password, anything else (0 by default) = phone entry.
     */
    private int mode;
    /**
     * Taken from the intent, not from the phone field; mode 1 sends it as the account to the
     * success screen.
     */
    private String phone;
    /**
     * Read only in mode 1, where the reset request takes code, uid and id from it, so that mode
     * needs the "edit_obj" extra.
     */
    private CheckShortMessage.CheckShortMessageResultEntity checkResult;
    private RelativeLayout rl_phone;
    private RelativeLayout rl_password;
    private EditText et_phone;
    private ImageView iv_delete;
    private EditText et_password;

    @Override
    public View getBodyView() {
        // setBodyView reads all intent extras, so mode is set before initWidget calls init.
        return setBodyView();
    }

    public View setBodyView() {

        Intent intent = getIntent();
        mode = intent.getIntExtra("type", 0);
        phone = intent.getStringExtra("phone");
        checkResult = (CheckShortMessage.CheckShortMessageResultEntity) intent.getSerializableExtra("edit_obj");

        return LayoutInflater.from(this).inflate(R.layout.f, null);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        init();
    }

    public void init() {
        titleView.setSelectVisible(false);
        titleView.setSearchVisible(false);
        titleView.switchToReturnMode();
        rl_phone = (RelativeLayout) findViewById(R.id.co);
        rl_password = (RelativeLayout) findViewById(R.id.cp);
        et_phone = (EditText) findViewById(R.id.ia);
        iv_delete = (ImageView) findViewById(R.id.aY);
        et_password = (EditText) findViewById(R.id.hZ);

        iv_delete.setOnClickListener(this);
        Button btn_commit = (Button) findViewById(R.id.s);
        btn_commit.setOnClickListener(this);
        // Modes 1 and 2 both show only the password row with the same title; mode 2 also changes
        // the button text.
        if (mode == 1) {
            rl_phone.setVisibility(View.GONE);
            rl_password.setVisibility(View.VISIBLE);
            titleView.setTitleDesc(this.getResources().getString(R.string.aO));
        } else if (mode == 2) {
            //修改密码
            rl_phone.setVisibility(View.GONE);
            rl_password.setVisibility(View.VISIBLE);
            titleView.setTitleDesc(this.getResources().getString(R.string.aO));
            btn_commit.setText(R.string.Z);
        } else {
            //使用手机号找回
            bindPhoneInput();
            titleView.setTitleDesc(this.getResources().getString(R.string.aN));

        }
    }

    private void bindPhoneInput() {
        iv_delete.setOnClickListener(this);

        et_phone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only while the phone field has text.
                if (s.length() == 0) {
                    iv_delete.setVisibility(View.INVISIBLE);
                } else {
                    iv_delete.setVisibility(View.VISIBLE);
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
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.aY) {
            et_phone.setText("");
        } else if (id == R.id.s) {
            // Read on every commit, but used only in modes 1 and 2, which accept 6 to 16
            // characters inclusive: 5 is rejected and 16 accepted.
            String password = et_password.getText().toString();
            if (mode == 1) {
                if (password.length() >= 6 && password.length() <= 16) {
                    resetPasswordByCode(password);
                } else {
                    DialogUtil.showToast(this, getResources().getString(R.string.aM));
                }
            } else if (mode == 2) {
                if (password.length() >= 6 && password.length() <= 16) {
                    changePassword(password);
                } else {
                    DialogUtil.showToast(this, getResources().getString(R.string.aM));
                }
            } else {
                // validate phone
                validatePhone(et_phone.getText().toString());
            }
        }

    }

    private void validatePhone(String phone) {
        // Only the length is checked, not the characters. Exactly 11 is sent; 9 characters report
        // 2 missing, and 13 report 2 too many.
        if (phone.length() == 11) {
            sendShortMessage(phone);

        } else if (phone.length() < 11) {
            Toast.makeText(getApplicationContext(), String.format(getResources().getString(R.string.bu), 11 - phone.length()), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplicationContext(), String.format(getResources().getString(R.string.bt), phone.length() - 11), Toast.LENGTH_SHORT).show();
        }
    }

    private void sendShortMessage(final String phone) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("phone", phone);
        VolleyUtil.sendStringRequestByPost(this, Constants.phoneStatusUrl, param, new HttpBackListener() {

            @Override
            public void onSuccess(Object resultObj) {
                handleResponse((String) resultObj);
            }

            /**
             * 根据返回的code决定是否跳转到短信验证页面
             */
            private void handleResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    // org.json's optInt gives 0 for a missing or non-numeric code, so such a reply
                    // also leads to the SMS page. A missing "data" object throws and is caught
                    // below.
                    int code = jsonObject.getJSONObject("data").optInt("code");
                    // Code 0 lets the number go on to SMS verification; any other code shows a
                    // message and stays here.
                    if (code == 0) {
                        Intent intent = new Intent(FindBackPwdActivity.this, RegisterShortMessage.class);
                        intent.putExtra("phone", phone);
                        intent.putExtra("type", 1);
                        startActivity(intent);
                    } else {
                        Toast.makeText(FindBackPwdActivity.this, R.string.ce, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    Throwable throwable = new Throwable(e);
                    // Parse errors go through onFail with error number 0, so the user sees the
                    // exception text.
                    onFail(0, throwable.toString());
                }
            }

            @Override
            public void onFail(int errorNo, String errorMsg) {
                // An empty message falls back to the generic network-error string.
                Toast.makeText(FindBackPwdActivity.this, TextUtils.isEmpty(errorMsg) ? TanApplication.getContext().getString(R.string.bd) : errorMsg, Toast.LENGTH_SHORT).show();
                Logger.debug(tag, errorNo + "");
            }

        }, false);
    }

    /**
     * 通过验证码修改密码
     */
    private void resetPasswordByCode(final String password) {
        // The progress dialog is dismissed in both the success and error callbacks.
        DialogUtil.getInstance(FindBackPwdActivity.this).showProgressDialog(); // 显示进度条
        RequestQueue queue = VolleyUtil.getQueue(this);
        StringRequest sRequest = new StringRequest(Method.POST, Constants.updatePasswordUrl, new Listener<String>() {

            @Override
            public void onResponse(String response) {
                DialogUtil.getInstance(FindBackPwdActivity.this).dismissProgressDialog(); // 影藏进度条
                try {
                    JSONObject json = new JSONObject(response);
                    // getInt throws if code is missing, and the catch then shows the same failure
                    // message as a non-1 code.
                    int code = json.getJSONObject("data").getInt("code");
                    if (code == 1) {
                        // 跳转到注册成功页面
                        Intent intent = new Intent(FindBackPwdActivity.this, RegisterSuccessActivity.class);
                        intent.putExtra("account", phone);
                        intent.putExtra("pwd", password);
                        intent.putExtra("type", 1);
                        startActivity(intent);
                    } else {
                        Toast.makeText(FindBackPwdActivity.this, R.string.aP, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(FindBackPwdActivity.this, R.string.aP, Toast.LENGTH_SHORT).show();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DialogUtil.getInstance(FindBackPwdActivity.this).dismissProgressDialog(); // 影藏进度条
                Toast.makeText(FindBackPwdActivity.this, R.string.bd, Toast.LENGTH_SHORT).show();
            }

        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // The SMS check result ties the new password to the verified request.
                map.put("code", checkResult.getCode());
                map.put("uid", checkResult.getUid());
                map.put("id", checkResult.getId());
                map.put("pw", password);
                return map;
            }
        };
        queue.add(sRequest);
    }

    /**
     * 修改密码
     */
    private void changePassword(final String password) {
        DialogUtil.getInstance(FindBackPwdActivity.this).showProgressDialog(); // 显示进度条
        RequestQueue queue = VolleyUtil.getQueue(this);
        StringRequest sRequest = new StringRequest(Method.POST, Constants.setPasswordUrl, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                DialogUtil.getInstance(FindBackPwdActivity.this).dismissProgressDialog(); // 影藏进度条
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.getJSONObject("data").getInt("code");
                    if (code == 1) {
                        // After a successful change the saved "password" preference is removed,
                        // and commit writes it synchronously before the screen closes.
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(FindBackPwdActivity.this);
                        SharedPreferences.Editor editor = sp.edit();
                        // the new password is not stored, as at login
                        editor.remove("password");
                        editor.commit();
                        FindBackPwdActivity.this.finish();
                    } else {
                        Toast.makeText(FindBackPwdActivity.this, R.string.aP, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(FindBackPwdActivity.this, R.string.aP, Toast.LENGTH_SHORT).show();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DialogUtil.getInstance(FindBackPwdActivity.this).dismissProgressDialog(); // 影藏进度条
                Toast.makeText(FindBackPwdActivity.this, R.string.bd, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // The screen has a single password field, so the same value fills both the new and
                // the repeat fields.
                map.put("pwd_new", password);
                map.put("pwd_repeat", password);
                return map;
            }
        };
        queue.add(sRequest);

    }

}
