package lib.tan8.request;

import android.content.Context;

import com.android.volley.Response;

import lib.tan8.net.GsonRequest;

/**
 * A GET request whose JSON answer is read into clazz; see GsonRequest.
 */
public class JsonRequest<T> extends GsonRequest<T> {

    public JsonRequest(boolean showProgress, Context context, String url, Class<T> clazz,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(showProgress, context, url, clazz, listener, errorListener);
    }

    /** Without progress dialog. */
    public JsonRequest(Context context, String url, Class<T> clazz,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(false, context, url, clazz, listener, errorListener);
    }
}
