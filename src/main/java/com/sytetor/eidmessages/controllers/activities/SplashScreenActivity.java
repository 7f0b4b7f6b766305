/*
 * Runs once at launch: it stores the app's files folder path in StorageManager's static field, has
 * the content and apps managers load their XML, then opens MainActivity and finishes. The path is
 * set before either load runs.
 */
package com.sytetor.eidmessages.controllers.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sytetor.eidmessages.controllers.managers.AppsXmlManager;
import com.sytetor.eidmessages.controllers.managers.ContentXmlManager;
import com.sytetor.eidmessages.controllers.managers.StorageManager;

/**
 * Launcher: loads the messages and the other apps list, from the downloaded files when there are
 * any, else from the assets, then opens MainActivity.
 */
public class SplashScreenActivity extends Activity {

	/**
	 * Set in onCreate to the most recently created instance and not cleared when the activity
	 * finishes.
	 */
	private static SplashScreenActivity sActivity;

	public static SplashScreenActivity getActivity() {
		return sActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sActivity = this;

		StorageManager.APPLICATION_FILES_FOLDER_PATH = StorageManager.getApplicationFilesFolderPath(this);

		ContentXmlManager.getInstance().loadXmlFile(true);
		AppsXmlManager.getSharedInstance().loadXmlFile();

		startActivity(new Intent(this, MainActivity.class));
		// finish() right after startActivity takes the splash off the back stack, so Back from
		// MainActivity leaves the app instead of returning here.
		finish();
	}
}
