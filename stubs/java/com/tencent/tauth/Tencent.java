/**
 * Stand-in for the QQ open SDK's Tencent (QQ sign-in), with no QQ app or network: login hands back, on the
 * main looper, a token JSON (access_token, expires_in, openid) for the account named by the system property
 * {@code tan.thirdparty.account} (the openid is that name), or cancels when none is set.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.ThirdPartyAccount;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private static final String EXPIRES_IN = "7776000";

    private final String mAppId;
    private String mAccessToken;
    private String mOpenId;

    private Tencent(String appId) {
        mAppId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void login(Activity activity, String scope, final IUiListener listener) {
        if (listener == null) {
            return;
        }
        final String account = ThirdPartyAccount.get();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (account == null) {
                    listener.onCancel();
                    return;
                }
                try {
                    JSONObject token = new JSONObject();
                    token.put("ret", 0);
                    token.put("openid", account);
                    token.put("access_token", "stand-in-token-" + account);
                    token.put("expires_in", EXPIRES_IN);
                    listener.onComplete(token);
                } catch (JSONException e) {
                    listener.onError(new UiError(-1, e.getMessage(), null));
                }
            }
        });
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        mAccessToken = accessToken;
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public String getOpenId() {
        return mOpenId;
    }
}
