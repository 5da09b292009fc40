/**
 * Stand-in for okhttputils' Callback: {@link #parseNetworkResponse} runs on OkHttp's worker thread; onResponse,
 * onError and inProgress are called on the main thread.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    /** Turns a successful response into the result handed to {@link #onResponse}. */
    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(T response);

    /** Upload progress of the request body, from 0 to 1. */
    public void inProgress(float progress) {
    }
}
