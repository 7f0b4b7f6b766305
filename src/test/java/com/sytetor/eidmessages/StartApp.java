/*
 * main runs this class's one test through JUnitCore, prints each failure's trace, and exits with 0
 * only on success. The test serves the stubs through the same proxy properties as the update
 * tests. The NATIVE graphics mode makes draw() render real pixels into the bitmap.
 */
package com.sytetor.eidmessages;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.sytetor.eidmessages.controllers.managers.StorageManager;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import contentserver.ContentServer;

/**
 * Starts the app under Robolectric, with the content server of stubs/ behind the app's URLs: prints
 * the texts on the main screen, saves a picture of it as target/main-screen.png and lists the app's
 * files folder. Run with: mvn -q test-compile exec:exec
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(StartApp.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		HttpServer server = ContentServer.start(0, new File(ContentServer.DEFAULT_FOLDER));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));

		final Activity main = AppLauncher.startFromLauncher();
		// the update checks and the footer icons load meanwhile
		AppLauncher.idleUntil(5000, new AppLauncher.Condition() {
			public boolean holds() {
				// Always false, so the wait lasts the full five seconds while the looper is idled.
				return false;
			}
		});

		View screen = main.getWindow().getDecorView();
		printTexts(screen);
		// The bitmap takes the decor view's laid-out size. A zero width or height would make
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/main-screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Saved target/main-screen.png");

		System.out.println("Files folder " + StorageManager.APPLICATION_FILES_FOLDER_PATH + ":");
		// list() returns null when the path is not a folder.
		for (String name : new File(StorageManager.APPLICATION_FILES_FOLDER_PATH).list()) {
			System.out.println("  " + name);
		}
		server.stop(0);
	}

	private static void printTexts(View view) {
		// A view that is not visible is skipped together with its whole subtree, so only what is
		// on screen gets printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
