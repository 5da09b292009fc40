/**
 * Stand-in for the Xiaomi account OAuth SDK's XiaomiOAuthorize, with no Xiaomi account app or network.
 * Authorising (a(Activity)) signs in as the account named by the system property
 * {@code tan.thirdparty.account}, or is cancelled (OperationCanceledException) when none is set. The open-API
 * call (a(Context, appId, path, token, macKey, macAlgorithm)) answers /user/profile with that account's
 * profile JSON. Short names: a(long)=setAppId, a(String)=setRedirectUrl, a(int[])=setScope,
 * a(Activity)=startGetAccessToken, a(Context, ...)=callOpenApi.
 */
package com.xiaomi.account.openauth;

import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;

import cn.sharesdk.framework.ThirdPartyAccount;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

public class XiaomiOAuthorize {
    private static final String TOKEN_PREFIX = "stand-in-token-";

    private long mAppId;
    private String mRedirectUrl;
    private int[] mScopes;

    public XiaomiOAuthorize a(long appId) {
        mAppId = appId;
        return this;
    }

    public XiaomiOAuthorize a(String redirectUrl) {
        mRedirectUrl = redirectUrl;
        return this;
    }

    public XiaomiOAuthorize a(int[] scopes) {
        mScopes = scopes;
        return this;
    }

    public XiaomiOAuthFuture<XiaomiOAuthResults> a(Activity activity) {
        String account = ThirdPartyAccount.get();
        if (account == null) {
            return new XiaomiOAuthFuture<XiaomiOAuthResults>(null,
                    new OperationCanceledException("no account to sign in (" + ThirdPartyAccount.PROPERTY + " is unset)"));
        }
        return new XiaomiOAuthFuture<XiaomiOAuthResults>(
                new XiaomiOAuthResults(TOKEN_PREFIX + account, "stand-in-mac-key", "HmacSHA1", 0, null), null);
    }

    public XiaomiOAuthFuture<String> a(Context context, long appId, String path, String accessToken, String macKey,
                                       String macAlgorithm) {
        String account = ThirdPartyAccount.get();
        if (account == null || accessToken == null || !accessToken.equals(TOKEN_PREFIX + account)) {
            return new XiaomiOAuthFuture<String>(null, new XMAuthericationException("invalid access token"));
        }
        if (!"/user/profile".equals(path)) {
            return new XiaomiOAuthFuture<String>(null, new IOException("unknown open API path: " + path));
        }
        try {
            JSONObject data = new JSONObject();
            data.put("userId", account);
            data.put("miliaoNick", account);
            JSONObject profile = new JSONObject();
            profile.put("result", "ok");
            profile.put("code", 0);
            profile.put("data", data);
            return new XiaomiOAuthFuture<String>(profile.toString(), null);
        } catch (JSONException e) {
            return new XiaomiOAuthFuture<String>(null, new IOException(e));
        }
    }
}
