package org.cocos2dx.application;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application so code without a Context of its own (the bluetooth and EQ helpers) can
 * reach one. The application sets itself here in onCreate; before that getContext returns null.
 */
public class ContextKeeper {
	private static Application application;

	public static void setApplication(Application app) {
		application = app;
	}

	public static Context getContext() {
		return application;
	}
}
