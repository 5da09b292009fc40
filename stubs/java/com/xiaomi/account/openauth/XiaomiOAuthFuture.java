/**
 * Stand-in for the Xiaomi account OAuth SDK's XiaomiOAuthFuture: the result of a request. a() (getResult)
 * gives it, or throws the failure the request ended with.
 */
package com.xiaomi.account.openauth;

import android.accounts.OperationCanceledException;

import java.io.IOException;

public class XiaomiOAuthFuture<V> {
    private final V mResult;
    private final Exception mFailure;

    XiaomiOAuthFuture(V result, Exception failure) {
        mResult = result;
        mFailure = failure;
    }

    /** getResult. */
    public V a() throws IOException, OperationCanceledException, XMAuthericationException {
        if (mFailure instanceof IOException) {
            throw (IOException) mFailure;
        }
        if (mFailure instanceof OperationCanceledException) {
            throw (OperationCanceledException) mFailure;
        }
        if (mFailure instanceof XMAuthericationException) {
            throw (XMAuthericationException) mFailure;
        }
        return mResult;
    }
}
