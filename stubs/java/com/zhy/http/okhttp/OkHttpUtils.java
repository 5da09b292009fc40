/**
 * Stand-in for okhttputils (com.zhy.http.okhttp), a small working replacement over okhttp3: builds GET and
 * multipart-form POST requests, runs them on OkHttp's dispatcher and hands the parsed result to the callback
 * on the main thread, through the client the app hands over with initClient (else one of its own, without
 * cookies). The short names d()/e() are the obfuscated get()/post() the app calls.
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static volatile OkHttpUtils sInstance;

    private final OkHttpClient mClient;

    private OkHttpUtils(OkHttpClient client) {
        mClient = client != null ? client : new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    /** Makes every request go through the caller's client (its cookies too), unless a request has already run. */
    public static OkHttpUtils initClient(OkHttpClient client) {
        if (sInstance == null) {
            synchronized (OkHttpUtils.class) {
                if (sInstance == null) {
                    sInstance = new OkHttpUtils(client);
                }
            }
        }
        return sInstance;
    }

    public static OkHttpUtils getInstance() {
        return initClient(null);
    }

    public OkHttpClient getOkHttpClient() {
        return mClient;
    }

    /** Runs the task on the main thread (at once when already there). */
    public void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    /** Short name of {@link #get()}. */
    public static GetBuilder d() {
        return get();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    /** Short name of {@link #post()}. */
    public static PostFormBuilder e() {
        return post();
    }
}
