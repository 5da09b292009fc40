package com.evtania.util;

import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;

import backend.Backend;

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
        super.onCreate();
    }
}
