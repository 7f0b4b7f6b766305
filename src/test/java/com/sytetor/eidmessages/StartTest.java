/*
 * Checks the start path. The launcher ends on MainActivity, with one tab per loaded category and
 * the list showing the last category. A MainActivity with no categories goes back to the splash
 * screen. Stored files that are cut short give way to the shipped assets.
 */
package com.sytetor.eidmessages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sytetor.eidmessages.controllers.activities.MainActivity;
import com.sytetor.eidmessages.controllers.activities.SplashScreenActivity;
import com.sytetor.eidmessages.controllers.managers.ContentXmlManager;
import com.sytetor.eidmessages.controllers.managers.StorageManager;
import com.sytetor.eidmessages.model.Category;
import com.sytetor.eidmessages.utils.FileUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startsOnTheCategoriesAndTheTabsSwitchTheList() throws Exception {
		Activity main = AppLauncher.startFromLauncher();
		assertTrue(main instanceof MainActivity);

		List<Category> categories = ContentXmlManager.getInstance().getListOfCategory();
		// The tab strip's first child holds one view per tab.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.main_sliding_tabs)).getChildAt(0);
		List<String> tabTitles = new ArrayList<String>();
		for (int i = 0; i < tabs.getChildCount(); i++) {
			tabTitles.add(((TextView) tabs.getChildAt(i)).getText().toString());
		}
		// the shipped content has three enabled categories and a disabled one
		assertEquals(3, tabTitles.size());
		// The loop runs over the loaded categories, so the disabled one must already be missing
		// from that list. A fourth category would index past the three titles.
		for (int i = 0; i < categories.size(); i++) {
			assertEquals(categories.get(i).getName(), tabTitles.get(i));
		}

		ListView list = (ListView) main.findViewById(R.id.main_listview);
		// At start the list shows the last category. Clicking tab 0 switches it to the first.
		assertListShows(list, categories.get(categories.size() - 1));

		tabs.getChildAt(0).performClick();
		assertListShows(list, categories.get(0));
	}

	@Test
	public void withoutCategoriesGoesBackToTheSplashScreen() throws Exception {
		AppLauncher.startFromLauncher();
		// Emptying the shared list after a normal start means MainActivity, built directly below
		// without the splash, finds no categories.
		ContentXmlManager.getInstance().getListOfCategory().clear();

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		assertEquals(SplashScreenActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void cutOffStoredFilesGiveWayToTheShippedOnes() throws Exception {
		AppLauncher.startFromLauncher();
		for (String name : new String[] { StorageManager.CONTENT_XML_FILE_NAME, StorageManager.APPS_LIST_XML_FILE_NAME }) {
			byte[] data = FileUtils.readAssetFile(name);
			// Only the first 20 bytes of each shipped file are stored. The next start must fall
			// back to the assets and still show three categories and three icons.
			FileUtils.writeFile(StorageManager.APPLICATION_FILES_FOLDER_PATH + name, Arrays.copyOf(data, 20));
		}

		Activity main = AppLauncher.startFromLauncher();

		assertTrue(main instanceof MainActivity);
		assertEquals(3, ContentXmlManager.getInstance().getListOfCategory().size());
		assertEquals(3, ((ViewGroup) main.findViewById(R.id.main_icons_list)).getChildCount());
	}

	private static void assertListShows(ListView list, Category category) {
		assertEquals(category.getMessages().size(), list.getAdapter().getCount());
		for (int i = 0; i < category.getMessages().size(); i++) {
			String preview = ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.item_content)).getText().toString();
			// Only the preview's first ten characters are compared, or all of them if it is
			// shorter, so a preview cut short still matches. A 4-character preview is compared in
			// full.
			String start = preview.substring(0, Math.min(10, preview.length()));
			assertTrue(preview, category.getMessages().get(i).getContent().startsWith(start));
		}
	}
}
