package com.evtania.util;

import android.os.Environment;

import com.zhy.http.okhttp.OkHttpUtils;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import backend.Backend;
import lib.tan8.util.VolleyUtil;

/**
 * The application under test (Robolectric takes "Test" + the manifest's application class when it
 * exists). As on a phone, the shared storage is mounted (the app keeps its cache there). The backend
 * stand-in is started first, so that the URL constants CommonConstant makes when the application loads
 * it point at the stand-in.
 */
public class TestTan8Application extends Tan8Application {
    @Override
    public void onCreate() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Backend.get();
        // as in a newly started process, the app's clients are made again, with the cookie jar of this start
        for (String client : new String[]{"client", "noRetryClient", "requestQueue"})
            ReflectionHelpers.setStaticField(VolleyUtil.class, client, null);
        ReflectionHelpers.setStaticField(OkHttpUtils.class, "sInstance", null);
        super.onCreate();
    }
}
