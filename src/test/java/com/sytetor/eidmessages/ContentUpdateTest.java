/*
 * Routes the app's HTTP traffic to a local ContentServer through the proxy system properties and
 * starts the app. Each test then waits until the update checks raise the content or apps list
 * version to 2, and starts the app again to see the new data in use. Two tests serve the stubs
 * with the content version text replaced and check that neither an equal version nor a non-numeric
 * one is downloaded. After each test the proxy properties are cleared and the server is stopped.
 */
package com.sytetor.eidmessages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;
import com.sytetor.eidmessages.controllers.managers.AppsXmlManager;
import com.sytetor.eidmessages.controllers.managers.ContentXmlManager;
import com.sytetor.eidmessages.controllers.managers.StorageManager;
import com.sytetor.eidmessages.model.Message;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import contentserver.ContentServer;

/**
 * The hourly update checks that MainActivity starts, against the content server of stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentUpdateTest {

	/**
	 * Beginning of a message that only the served content has. It is matched with startsWith, so
	 * it only needs to be the start of that message.
	 */
	private static final String NEW_MESSAGE = "\u0631\u0633\u0627\u0644\u0629 \u062c\u062f\u064a\u062f\u0629";

	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	private HttpServer mServer;

	@After
	public void stopServer() {
		// Clearing the proxy keeps later tests in the same JVM from sending HTTP to a stopped
		// server.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		mServer.stop(0);
	}

	@Test
	public void newerContentIsStoredAndListedOnTheNextStart() throws Exception {
		serve(new File(ContentServer.DEFAULT_FOLDER));
		AppLauncher.startFromLauncher();

		assertTrue(AppLauncher.idleUntil(10000, new AppLauncher.Condition() {
			public boolean holds() {
				// The served content is version 2. The shipped content is version 1, as
				// assertContentIgnoresVersion expects.
				return ContentXmlManager.getInstance().getXmlVersion() == 2;
			}
		}));
		assertTrue(downloaded(StorageManager.CONTENT_XML_FILE_NAME).exists());

		// The second launch goes through the splash screen again, which reloads the content after
		// the stored file is in place.
		Activity main = AppLauncher.startFromLauncher();
		ListView list = (ListView) main.findViewById(R.id.main_listview);
		boolean listed = false;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// With |= the flag stays true once any row matches. The loop still runs over every
			// row.
			listed |= ((Message) list.getAdapter().getItem(i)).getContent().startsWith(NEW_MESSAGE);
		}
		assertTrue(listed);
	}

	@Test
	public void newerAppsListIsStoredAndShownOnTheNextStart() throws Exception {
		serve(new File(ContentServer.DEFAULT_FOLDER));
		AppLauncher.startFromLauncher();

		awaitNewerAppsList();
		assertTrue(downloaded(StorageManager.APPS_LIST_XML_FILE_NAME).exists());

		Activity main = AppLauncher.startFromLauncher();
		// one more app than the shipped list shows
		assertEquals(4, ((ViewGroup) main.findViewById(R.id.main_icons_list)).getChildCount());
	}

	@Test
	public void equalVersionDownloadsNothing() throws Exception {
		assertContentIgnoresVersion("1");
	}

	@Test
	public void versionThatIsNotANumberIsIgnored() throws Exception {
		assertContentIgnoresVersion("2a");
	}

	/**
	 * Serves the newer content under the given version text, and a newer apps list, whose arrival
	 * shows that the update checks have run.
	 */
	private void assertContentIgnoresVersion(String version) throws Exception {
		File root = mFolder.getRoot();
		copy("data/eid_messages/content.dat", root);
		copy("data/happs_list_version.dat", root);
		copy("data/happs_list.dat", root);
		// Only the content version file is rewritten with the given text. The content and apps
		// files are served unchanged, so the apps list still updates.
		Files.write(new File(root, "data/eid_messages/content_version.dat").toPath(), version.getBytes());
		serve(root);
		AppLauncher.startFromLauncher();

		awaitNewerAppsList();
		// The condition is always false, so this only idles for one second. That gives a content
		// download time to happen if the app were to start one.
		AppLauncher.idleUntil(1000, new AppLauncher.Condition() {
			public boolean holds() {
				return false;
			}
		});
		assertFalse(downloaded(StorageManager.CONTENT_XML_FILE_NAME).exists());
		// The version stays at 1, the shipped content's version.
		assertEquals(1, ContentXmlManager.getInstance().getXmlVersion());
	}

	private static void awaitNewerAppsList() throws Exception {
		assertTrue(AppLauncher.idleUntil(10000, new AppLauncher.Condition() {
			public boolean holds() {
				return AppsXmlManager.getSharedInstance().getXmlVersion() == 2;
			}
		}));
	}

	private void serve(File folder) throws IOException {
		mServer = ContentServer.start(0, folder);
		// Acting as the HTTP proxy lets the local server answer the app's own URLs without
		// changing them. Port 0 is requested, so the port actually bound is read back from the
		// server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(mServer.getAddress().getPort()));
	}

	private static void copy(String path, File root) throws IOException {
		File target = new File(root, path);
		target.getParentFile().mkdirs();
		// Parent folders are created first so the copy into the temp folder has somewhere to go.
		Files.copy(new File(ContentServer.DEFAULT_FOLDER, path).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	private static File downloaded(String name) {
		// The path is built by plain concatenation, so APPLICATION_FILES_FOLDER_PATH must end with
		// a separator.
		return new File(StorageManager.APPLICATION_FILES_FOLDER_PATH + name);
	}
}
