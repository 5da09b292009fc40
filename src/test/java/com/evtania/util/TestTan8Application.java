package com.evtania.util;

import backend.Backend;

/**
 * The app as Robolectric runs it (Robolectric takes a "Test" + application class it finds beside the
 * manifest's one): the backend stand-in is started and the app pointed at it before the app's own
 * start, since the request URLs held in static fields (CommonConstant, Constants) are built when their
 * class first loads, during that start.
 */
public class TestTan8Application extends Tan8Application {
    @Override
    public void onCreate() {
        Backend.get();
        super.onCreate();
    }
}
