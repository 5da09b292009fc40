/*
 * Runs a call on a XiaomiOAuthFuture on a background thread and hands the outcome back to
 * LoginActivityNew. doInBackground stores the returned object, or the caught exception, in fields
 * that onPostExecute then reads on the UI thread. Nothing here assigns future or activity, so the
 * creator must set both before execute().
 */
package com.evtania.login.ui;

import android.accounts.OperationCanceledException;
import android.os.AsyncTask;

import com.xiaomi.account.openauth.XMAuthericationException;
import com.xiaomi.account.openauth.XiaomiOAuthFuture;
import com.xiaomi.account.openauth.XiaomiOAuthResults;

import java.io.IOException;

class LoginActivityNew$8 extends AsyncTask<Void, Void, Object> {
    /**
     * Written only by doInBackground and read in onPostExecute, which runs after it returns; stays
     * null when the call returns normally.
     */
    Exception error;
    XiaomiOAuthFuture future;
    LoginActivityNew activity;

    @Override
    protected void onPreExecute() {
        activity.showTimestamp("waiting for Future result...");
    }

    @Override
    protected Object doInBackground(Void... params) {
        Object result = null;
        try {
            result = future.a();
        } catch (IOException e) {
            error = e;
        } catch (OperationCanceledException e) {
            error = e;
        } catch (XMAuthericationException e) {
            error = e;
        }
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {

        if (result != null) {
            if (result instanceof XiaomiOAuthResults) {
                activity.oAuthResults = (XiaomiOAuthResults) result;
            }
            activity.showTimestamp(result.toString());
        } else if (error != null) {
            activity.showTimestamp(error.toString());
        } else {
            activity.showTimestamp("done and ... get no result :(");
        }
    }
}
