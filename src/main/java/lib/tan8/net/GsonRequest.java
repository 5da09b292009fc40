package lib.tan8.net;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.evtania.view.CustomProgressDialog;
import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;

import lib.tan8.util.VolleyUtil;

/**
 * A Volley request whose JSON answer is read by Gson into clazz. With showProgress set (and an
 * Activity as context) a progress dialog is shown from the moment the request is made until its
 * answer or error is delivered, or it is cancelled. Answers are cached as the server's cache
 * headers allow.
 */
public class GsonRequest<T> extends Request<T> {

    private final Class<T> clazz;
    private final Response.Listener<T> listener;
    private final Context context;
    private CustomProgressDialog progressDialog;

    public GsonRequest(boolean showProgress, Context context, int method, String url, Class<T> clazz,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.clazz = clazz;
        this.listener = listener;
        this.context = context;
        if (showProgress) {
            showProgress(context);
        }
    }

    /** A GET request showing a progress dialog when showProgress is set. */
    public GsonRequest(boolean showProgress, Context context, String url, Class<T> clazz,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(showProgress, context, Method.GET, url, clazz, listener, errorListener);
    }

    public GsonRequest(Context context, int method, String url, Class<T> clazz,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(false, context, method, url, clazz, listener, errorListener);
    }

    /** A GET request without progress dialog. */
    public GsonRequest(Context context, String url, Class<T> clazz,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(false, context, Method.GET, url, clazz, listener, errorListener);
    }

    public GsonRequest(int method, String url, Class<T> clazz,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(false, null, method, url, clazz, listener, errorListener);
    }

    /**
     * Adds this request to the app's queue, first showing the progress dialog when showProgress
     * is set.
     */
    public GsonRequest<T> addToQueue(Activity activity, boolean showProgress) {
        if (showProgress) {
            showProgress(activity);
        }
        VolleyUtil.getQueue(activity).add(this);
        return this;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            T result = VolleyUtil.getGson().fromJson(json, clazz);
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonParseException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        dismissProgress();
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        dismissProgress();
        super.deliverError(error);
    }

    @Override
    public void cancel() {
        super.cancel();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dismissProgress();
        }
    }

    /** Shows the dialog on the main thread, for a live Activity only. */
    private void showProgress(Context host) {
        if (!(host instanceof Activity) || ((Activity) host).isFinishing()
                || Looper.myLooper() != Looper.getMainLooper() || progressDialog != null) {
            return;
        }
        try {
            progressDialog = CustomProgressDialog.createDialog(host);
            progressDialog.show();
        } catch (RuntimeException e) {
            // The window may already be gone; the request runs without the dialog.
            progressDialog = null;
        }
    }

    private void dismissProgress() {
        if (progressDialog == null) {
            return;
        }
        try {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        progressDialog = null;
    }
}
