/**
 * Stand-in for the Ping++ payment screen that the app reaches as its WeChat pay entry
 * (<package>.wxapi.WXPayEntryActivity, started by PaymentRunnable with the server's charge): there is
 * no WeChat, Alipay or Ping++ here, so every charge is answered at once as Ping++ answers when the
 * channel's app is missing, pay_result "invalid". Nothing is ever paid through it.
 */
package com.tan.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayEntryActivity extends Activity {
    public static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String channel = "";
        try {
            channel = new JSONObject(String.valueOf(getIntent().getStringExtra(EXTRA_CHARGE))).optString("channel");
        } catch (JSONException e) {
            // not a charge: answered the same way
        }
        Intent result = new Intent();
        result.putExtra("pay_result", "invalid");
        result.putExtra("error_msg", channel + "_app_not_installed");
        result.putExtra("extra_msg", "");
        setResult(RESULT_OK, result);
        finish();
    }
}
