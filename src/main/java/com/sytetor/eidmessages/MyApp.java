/*
 * Keeps process-wide static handles: the application object and the activity that callers last
 * registered. The constructor stores the application object, so it can be reached before onCreate
 * runs.
 */
package com.sytetor.eidmessages;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

public class MyApp extends Application {
	private static Activity sCurrentRunningActivity;
	private static MyApp sInstance;

	public MyApp() {
		sInstance = this;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	public static MyApp getApp() {
		return sInstance;
	}

	public static void setCurrentRunningActivity(Activity activity) {
		sCurrentRunningActivity = activity;
	}

	public static Activity getCurrentRunningActivity() {
		return sCurrentRunningActivity;
	}

	public static Context getContext() {
		return sInstance;
	}

}
