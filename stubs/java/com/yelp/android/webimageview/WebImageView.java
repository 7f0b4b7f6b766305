// Stand-in for Yelp's WebImageView, written for this project: an ImageView that shows a placeholder
// resource, downloads its URL off the main thread and then shows the decoded image.
package com.yelp.android.webimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WebImageView extends ImageView {

	private static final String TAG = WebImageView.class.getSimpleName();

	public WebImageView(Context context) {
		super(context);
	}

	/**
	 * Shows loadingResource until the image of url has arrived; keeps it when the download fails.
	 */
	public void setImageUrl(final String url, int loadingResource) {
		setImageResource(loadingResource);
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url);
				if (bitmap != null) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							setImageBitmap(bitmap);
						}
					});
				}
			}
		}).start();
	}

	private static Bitmap download(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			InputStream inputStream = connection.getInputStream();
			ByteArrayOutputStream bufferOutput = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int bufferLength;
			while ((bufferLength = inputStream.read(buffer)) > 0) {
				bufferOutput.write(buffer, 0, bufferLength);
			}
			inputStream.close();
			byte[] data = bufferOutput.toByteArray();
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			Log.e(TAG, "Could not load " + url + ": " + e);
			return null;
		}
	}
}
