/*
 * Reads whole files, from the app's assets or from a path, into byte arrays through one shared
 * stream loop, and writes a byte array to a path. The readers pass IOException on to the caller
 * and close their stream in finally. The writer logs a failure instead of throwing, so its callers
 * cannot tell that it failed.
 */
package com.sytetor.eidmessages.utils;

import android.util.Log;

import com.sytetor.eidmessages.MyApp;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

	private static final String TAG = FileUtils.class.getSimpleName();

	public static byte[] readAssetFile(String fileName) throws IOException {
		InputStream inputStream = MyApp.getContext().getAssets().open(fileName);
		try {
			return readStream(inputStream);
		} finally {
			inputStream.close();
		}
	}

	public static byte[] readFile(String path) throws IOException {
		InputStream inputStream = new FileInputStream(path);
		try {
			return readStream(inputStream);
		} finally {
			inputStream.close();
		}
	}

	public static void writeFile(String path, byte[] data) {
		try {
			FileOutputStream outputStream = new FileOutputStream(path);
			try {
				outputStream.write(data);
			} finally {
				outputStream.close();
			}
		} catch (IOException e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	private static byte[] readStream(InputStream inputStream) throws IOException {
		ByteArrayOutputStream bufferOutput = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int bufferLength;
		// read returns -1 at end of stream. A blocking read into a non-empty buffer does not
		// return 0, so stopping on anything not positive ends the loop only at end of stream.
		while ((bufferLength = inputStream.read(buffer)) > 0) {
			bufferOutput.write(buffer, 0, bufferLength);
		}
		return bufferOutput.toByteArray();
	}
}
