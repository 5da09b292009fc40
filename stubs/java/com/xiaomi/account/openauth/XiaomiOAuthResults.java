/**
 * Stand-in for the Xiaomi account OAuth SDK's XiaomiOAuthResults. Short names: k()=hasError, i()=errorCode,
 * j()=errorMessage, a()=accessToken, f()=macKey, g()=macAlgorithm.
 */
package com.xiaomi.account.openauth;

/**
 * Holds fixed values set at construction; any nonzero error code counts as an error, and toString
 * then shows code and message.
 */
public class XiaomiOAuthResults {
    private final String mAccessToken;
    private final String mMacKey;
    private final String mMacAlgorithm;
    private final int mErrorCode;
    private final String mErrorMessage;

    XiaomiOAuthResults(String accessToken, String macKey, String macAlgorithm, int errorCode, String errorMessage) {
        mAccessToken = accessToken;
        mMacKey = macKey;
        mMacAlgorithm = macAlgorithm;
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    public boolean k() {
        return mErrorCode != 0;
    }

    public int i() {
        return mErrorCode;
    }

    public String j() {
        return mErrorMessage;
    }

    public String a() {
        return mAccessToken;
    }

    public String f() {
        return mMacKey;
    }

    public String g() {
        return mMacAlgorithm;
    }

    @Override
    public String toString() {
        return k() ? "error: " + mErrorCode + " " + mErrorMessage : "accessToken=" + mAccessToken;
    }
}
