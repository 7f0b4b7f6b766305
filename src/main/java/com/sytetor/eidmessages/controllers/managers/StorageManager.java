/*
 * Holds the remote addresses and local file names shared by the download and XML managers, and the
 * files-folder prefix they put in front of file names. APPLICATION_FILES_FOLDER_PATH starts empty
 * and must be set, for example from getApplicationFilesFolderPath, before any load or download
 * runs.
 */
package com.sytetor.eidmessages.controllers.managers;

import android.content.Context;
import android.util.Log;

public class StorageManager {

	public static String APPLICATION_FILES_FOLDER_PATH = "";

	public static final String APPS_LIST_XML_FILE_VERSION_URL = "http://apps.content.example/data/happs_list_version.dat";
	public static final String APPS_LIST_XML_FILE_URL = "http://apps.content.example/data/happs_list.dat";
	public static final String APPS_LIST_XML_FILE_NAME = "apps_list.dat";
	public static final String APPS_LIST_BASE_URL = "http://apps.content.example/icons/";
	public static final String CONTENT_XML_FILE_VERSION_URL = "http://apps.content.example/data/eid_messages/content_version.dat";
	public static final String CONTENT_XML_FILE_URL = "http://apps.content.example/data/eid_messages/content.dat";
	public static final String CONTENT_XML_FILE_NAME = "content.dat";

	/**
	 * Returns the external files folder with a trailing "/", ready to prefix a file name. If
	 * getExternalFilesDir returns null, the exception is caught and "" is returned, which makes
	 * later paths relative.
	 */
	static public String getApplicationFilesFolderPath(Context context) {
		try {
			StringBuilder sb = new StringBuilder();
			String path = context.getExternalFilesDir(null).getPath();

			sb.append(path);
			sb.append("/");

			return sb.toString();
		} catch (Exception ex) {
			Log.e("StorageManager", ex.getMessage(), ex);
			return "";
		}
	}
}
