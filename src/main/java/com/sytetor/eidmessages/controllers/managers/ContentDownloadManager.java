/*
 * Downloads files over HTTP on an AsyncTask and acts on the result on the UI thread. One task type
 * has two uses. Given the version URL, the body must be a short integer; if it differs from
 * ContentXmlManager's loaded version, a second download of the content file starts. Any other URL
 * is treated as the content file: it is written to the files folder, and ContentXmlManager reloads
 * it as encrypted data. checkForUpdate runs the version check every hour from a Timer and hops
 * onto an activity's UI thread to start each task.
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

public class ContentDownloadManager {
	
	private static final String TAG = ContentDownloadManager.class.getSimpleName();

	private static ContentDownloadManager sInstance;
	
	/**
	 * Kept static so the timer task can reach an activity's UI thread. Each checkForUpdate call
	 * replaces it.
	 */
	static Activity sActivityForCheckForUpdate;

	/**
	 * Only one timer runs at a time, and checkForUpdate cancels the previous one.
	 */
	static Timer sUpdateTimer;
	
	/**
	 * Singleton
	 */
	private ContentDownloadManager() {
		
	}
	
	public static ContentDownloadManager getSharedInstance() {
		if(sInstance == null) {
			sInstance = new ContentDownloadManager();
		}
		return sInstance;
	}
	
	
	/**
	 * Passing StorageManager.CONTENT_XML_FILE_VERSION_URL selects the version-check branch in
	 * onPostExecute. Every other URL is handled as the content file.
	 */
	public void downloadXMLFile(String urlPath) {
		class DownloadXmlFromServerAsyncTask extends AsyncTask<String, Void, byte[]> {

			/**
			 * Stores the requested URL so onPostExecute can pick a branch, since it only receives
			 * the bytes.
			 */
			String url = "";
			
			@Override
			protected byte[] doInBackground(String... params) {
				this.url = params[0];
				
				URL url = null;
				try {
					url = new URL(params[0]);
				} catch (MalformedURLException e) {
					Log.e(TAG, e.getMessage(), e);
					return null;
				}
				
				HttpURLConnection urlConnection = null;
				try {
					urlConnection = (HttpURLConnection) url.openConnection();
					urlConnection.setInstanceFollowRedirects(true);
				} catch (IOException e) {
					Log.e(TAG, e.getMessage(), e);
					return null;
				}

				try {
					urlConnection.setRequestMethod("GET");
				} catch (ProtocolException e) {
					Log.e(TAG, e.getMessage(), e);
					return null;
				}
				// a GET sends no body; output on would turn it into a POST
				urlConnection.setDoOutput(false);

				try {
					urlConnection.connect();
				} catch (IOException e) {
					Log.e(TAG, e.getMessage(), e);
					return null;
				}

				ByteArrayOutputStream bufferOutput = new ByteArrayOutputStream();
				InputStream inputStream = null;
				try {
					inputStream = urlConnection.getInputStream();
				} catch (IOException e) {
					Log.e(TAG, e.getMessage(), e);
					urlConnection.disconnect();
					return null;
				}
				byte[] buffer = new byte[1024];
				int bufferLength = 0;
				try {
					// read returns -1 at end of stream, which stops the loop. The whole body is
					// collected in memory.
					while ((bufferLength = inputStream.read(buffer)) > 0) {
						bufferOutput.write(buffer, 0, bufferLength);
					}
				} catch (IOException e) {
					Log.e(TAG, e.getMessage(), e);
					urlConnection.disconnect();
					return null;
				}
				urlConnection.disconnect();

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
				if (url == StorageManager.CONTENT_XML_FILE_VERSION_URL) {

					// Pre Check
					if (result == null || result.length == 0 || result.length > 100) {
						return;
					}
					
					// The bytes are decoded with the platform default charset.
					String version = new String(result);
					
					if (version == null || version == "") {
						return;
					}

					try{
						// Parsing here first rejects text that is not a number. For example,
						// "12\n" fails parseInt and returns, while "12" goes on.
						Log.e(TAG, "Finished download version [" + Integer.parseInt(version) + "]");
					} catch (Exception ex) {
						Log.e(TAG, ex.getMessage());
						return;
					}
					// Any difference, higher or lower, starts a fetch. For example, server 5
					// against loaded 4 downloads the content file.
					if (Integer.parseInt(version) != ContentXmlManager.getInstance().getXmlVersion()) {
						// Download XML
						Log.e(TAG, "Start Downloading Xml File...");
						ContentDownloadManager.getSharedInstance().downloadXMLFile(StorageManager.CONTENT_XML_FILE_URL);
					}

				} else {
					Log.e(TAG, "Finished Downloading Xml File...");

					// Pre Check
					if (result == null || result.length <= 0) {
						return;
					}

					File f = new File(StorageManager.APPLICATION_FILES_FOLDER_PATH + StorageManager.CONTENT_XML_FILE_NAME);
					// mkdirs creates the parent folders and also the target path as a folder. The
					// delete then removes that empty folder, or an older file, so writeFile starts
					// with nothing there.
					f.mkdirs();

					f.delete();

					FileUtils.writeFile(StorageManager.APPLICATION_FILES_FOLDER_PATH + StorageManager.CONTENT_XML_FILE_NAME, result);

					// The downloaded bytes are decrypted on load, like the asset.
					ContentXmlManager.getInstance().loadXmlFile(true);
				
				}
			}
		}
		DownloadXmlFromServerAsyncTask task = new DownloadXmlFromServerAsyncTask();
		task.execute(urlPath);
	}

	/*
	 * Every hour start a thread that checks if there's a new xml file to download
	 */
	public static void checkForUpdate(Activity activity) {
		sActivityForCheckForUpdate = activity;
		// One check at a time: a new start replaces the timer of the earlier one
		if (sUpdateTimer != null) {
			sUpdateTimer.cancel();
		}
		Timer t = new Timer();
		sUpdateTimer = t;
		// The first run has no delay, then it repeats every 3600000 ms, which is one hour.
		t.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				// TimerTask runs on the Timer's own thread, but an AsyncTask must be started from
				// the main thread, so the download is posted there.
				sActivityForCheckForUpdate.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ContentDownloadManager.getSharedInstance().downloadXMLFile(StorageManager.CONTENT_XML_FILE_VERSION_URL);
					}
				});
			}
		}, 0, 3600000);
	}
}
