// Stand-in for Google Analytics' EasyTracker: screen starts and stops and hits go to the log,
// nothing is sent.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class EasyTracker {

	private static final String TAG = EasyTracker.class.getSimpleName();

	private static EasyTracker sInstance;

	/**
	 * Context unused here; the real EasyTracker reads its settings from app resources through it.
	 */
	public static EasyTracker getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new EasyTracker();
		}
		return sInstance;
	}

	public void activityStart(Activity activity) {
		Log.i(TAG, "activityStart " + activity.getClass().getSimpleName());
	}

	public void activityStop(Activity activity) {
		Log.i(TAG, "activityStop " + activity.getClass().getSimpleName());
	}

	public void send(Map<String, String> hit) {
		Log.i(TAG, "send " + hit);
	}
}
