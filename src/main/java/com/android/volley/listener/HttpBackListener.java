package com.android.volley.listener;

/**
 * Result callback of the VolleyUtil request helpers: onSuccess gets the parsed result, onFail an
 * HTTP status code (or one of VolleyUtil's STATUS_CODE_* values below 100, or 9999 when there was
 * no response at all) and a message.
 */
public interface HttpBackListener<T> {

    void onSuccess(T result);

    void onFail(int code, String msg);
}
