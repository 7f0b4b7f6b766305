/*
 * Fetches remote data for the apps list. downloadXMLFile runs a GET in a background AsyncTask and
 * handles the bytes on the UI thread. For the version URL, it compares the number received with
 * AppsXmlManager's version and, if they differ, starts a second download of the list itself. That
 * list is written to app storage and reloaded into AppsXmlManager. checkForUpdate repeats the
 * version check every hour from a Timer, passing each run through the given activity's UI thread.
 */
package com.sytetor.eidmessages.controllers.managers;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.sytetor.eidmessages.utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class AppsDownloadManager {

	private static final String TAG = AppsDownloadManager.class.getSimpleName();

	private static AppsDownloadManager sInstance;

	private AppsDownloadManager() {

	}

	public static AppsDownloadManager getSharedInstance() {
		if (sInstance == null) {
			sInstance = new AppsDownloadManager();
		}
		return sInstance;
	}

	/**
	 * Every failure in the fetch is logged and yields null, which onPostExecute ignores; from
	 * getting the stream onward, failures disconnect before returning.
	 */
	public void downloadXMLFile(final String urlPath) {

		AsyncTask<String, Void, byte[]> task = new AsyncTask<String, Void, byte[]>() {

			String url = "";
			@Override
			protected byte[] doInBackground(String... params) {

				url = params[0];
				URL u = null;

				try {
					u = new URL(params[0]);
				} catch (MalformedURLException e) {
					Log.e(TAG, e.getMessage(), e);
					return null;
				}

				HttpURLConnection c = null;

				try {
					c = (HttpURLConnection) u.openConnection();
					c.setInstanceFollowRedirects(true);

				} catch (IOException e) {
					Log.e(TAG, e.getMessage(), e);
					return null;
				}

				try {
					c.setRequestMethod("GET");
				} catch (ProtocolException e) {
					Log.e(TAG, e.getMessage(), e);
					return null;
				}

				// a GET sends no body; output on would turn it into a POST
				c.setDoOutput(false);

				try {
					c.connect();
				} catch (IOException e) {
					Log.e(TAG, e.getMessage(), e);
					return null;
				}

				ByteArrayOutputStream bufferOutput = new ByteArrayOutputStream();

				InputStream inputStream = null;

				try {
					inputStream = c.getInputStream();
				} catch (IOException e) {
					Log.e(TAG, e.getMessage(), e);
					c.disconnect();
					return null;
				}

				int bufferLength;

				byte[] buffer = new byte[1024];

				try {
					// read returns -1 at the end of the stream, which ends the loop; chunks of up
					// to 1024 bytes are appended.
					while ((bufferLength = inputStream.read(buffer)) > 0) {
						bufferOutput.write(buffer, 0, bufferLength);
					}
				} catch (IOException e) {
					Log.e(TAG, e.getMessage(), e);
					c.disconnect();
					return null;
				}
				c.disconnect();

				try {
					bufferOutput.close();
				} catch (IOException e) {
					Log.e(TAG, e.getMessage(), e);
					return null;
				}

				return bufferOutput.toByteArray();
			}

			@Override
			protected void onPostExecute(byte[] result) {
				super.onPostExecute(result);
				
				// The branch is picked by the URL the task was started with.
				if (url == "http://apps.example/data/happs_list_version.dat") {
					// A version body must be 1 to 100 bytes long; anything else is treated as no
					// answer.
					if (result == null || result.length == 0 || result.length > 100) {
						return;

					}
					String version = new String(result);
					if (version == null || version == "") {
						return;
					}
					
					// Parsing here first means a non-numeric body is logged and dropped before the
					// comparison below parses it again.
					try {
						Log.e(TAG, "Finished download version [" + Integer.parseInt(version) + "]");
					}
					catch (Exception ex) {
						Log.e(TAG, ex.getMessage());
						return;
					}
					
					
					if (Integer.parseInt(version) != AppsXmlManager.getSharedInstance().getXmlVersion()) {
						Log.e(TAG, "Start Downloading Xml File...");

						AppsDownloadManager.getSharedInstance().downloadXMLFile("http://apps.example/data/happs_list.dat");

					}

				}
				else {

					if (result != null && result.length > 0) {
						Log.e(TAG, "Finished Downloading Xml File...");

						File f = new File(StorageManager.APPLICATION_FILES_FOLDER_PATH + StorageManager.APPS_LIST_XML_FILE_NAME);
						
						// mkdirs creates the parent folders, and also an empty folder at the file
						// path when nothing exists there yet. delete then removes that folder or
						// the old file, so the write starts on a free path.
						f.mkdirs();
						f.delete();

						FileUtils.writeFile(StorageManager.APPLICATION_FILES_FOLDER_PATH + StorageManager.APPS_LIST_XML_FILE_NAME, result);
					    AppsXmlManager.getSharedInstance().loadXmlFile();
					}
				}

			}
		};

		task.execute(urlPath);
	}

	static Activity sActivityForCheckForUpdate = null;
	static Timer sUpdateTimer = null;
	public static void checkForUpdate(Activity activity) {
		sActivityForCheckForUpdate = activity;
		// One check at a time: a new start replaces the timer of the earlier one
		if (sUpdateTimer != null) {
			sUpdateTimer.cancel();
		}
		Timer t = new Timer();
		sUpdateTimer = t;
		// Runs at once, then every 3,600,000 ms (one hour); the timer thread hands each run to the
		// activity's UI thread, where the AsyncTask is started.
		t.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				sActivityForCheckForUpdate.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AppsDownloadManager.getSharedInstance().downloadXMLFile("http://apps.example/data/happs_list_version.dat");
					}
				});
			}
		}, 0, 1000 * 60 * 60);
	}

}
