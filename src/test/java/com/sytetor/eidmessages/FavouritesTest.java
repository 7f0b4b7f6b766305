package com.sytetor.eidmessages;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.ViewGroup;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sytetor.eidmessages.controllers.managers.ContentXmlManager;
import com.sytetor.eidmessages.controllers.managers.UserPereferencesManager;
import com.sytetor.eidmessages.model.Message;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

	private Activity mMain;
	private ListView mList;

	@Before
	public void start() throws Exception {
		AppLauncher.forgetCachedFavourites();
		mMain = AppLauncher.startFromLauncher();
		mList = (ListView) mMain.findViewById(R.id.main_listview);
	}

	@Test
	public void addedMessageIsStoredOnceAndKeptAcrossRestarts() throws Exception {
		tapRow(1);
		String shown = ((TextView) mMain.findViewById(R.id.main_message_text)).getText().toString();
		mMain.findViewById(R.id.main_add_to_fav).performClick();
		mMain.findViewById(R.id.main_add_to_fav).performClick();
		assertEquals(mMain.getString(R.string.fav_msg), ShadowToast.getTextOfLatestToast());

		AppLauncher.forgetCachedFavourites();
		mMain = AppLauncher.startFromLauncher();
		mList = (ListView) mMain.findViewById(R.id.main_listview);
		mMain.findViewById(R.id.main_favorite).performClick();
		assertEquals(1, mList.getAdapter().getCount());
		assertEquals(shown, ((Message) mList.getAdapter().getItem(0)).getContent());
	}

	@Test
	public void favouritesListShowsTheStoredOnesOrTheEmptyLabel() throws Exception {
		mMain.findViewById(R.id.main_favorite).performClick();
		assertEquals(View.GONE, mList.getVisibility());
		assertEquals(View.VISIBLE, mMain.findViewById(R.id.main_empty_list).getVisibility());

		UserPereferencesManager.addToFavMessages("\u0639\u064a\u062f \u0633\u0639\u064a\u062f");
		mMain.onBackPressed();
		mMain.findViewById(R.id.main_favorite).performClick();
		assertEquals(View.VISIBLE, mList.getVisibility());
		assertEquals(1, mList.getAdapter().getCount());
	}

	@Test
	public void favouritesStepAndCopyTheShownOne() {
		// more favourites than the current category has messages
		ViewGroup tabs = (ViewGroup) ((ViewGroup) mMain.findViewById(R.id.main_sliding_tabs)).getChildAt(0);
		tabs.getChildAt(1).performClick();
		int categorySize = ContentXmlManager.getInstance().getListOfCategory().get(1).getMessages().size();
		for (int i = 0; i <= categorySize; i++) {
			UserPereferencesManager.addToFavMessages("favourite " + i);
		}
		mMain.findViewById(R.id.main_favorite).performClick();

		tapRow(categorySize);
		mMain.findViewById(R.id.main_copy_text).performClick();
		assertEquals("favourite " + categorySize, clipboardText());

		mMain.findViewById(R.id.main_next_message).performClick();
		assertEquals("1 \u0645\u0646 " + (categorySize + 1) + " \u0631\u0633\u0627\u0644\u0629", ((TextView) mMain.findViewById(R.id.main_message_number)).getText().toString());
		mMain.findViewById(R.id.main_previous_message).performClick();
		mMain.findViewById(R.id.main_copy_text).performClick();
		assertEquals("favourite " + categorySize, clipboardText());
	}

	@Test
	public void storedFavouritesReadBackWholeAndInOrder() throws Exception {
		List<String> messages = Arrays.asList("a # b", "[x]", "y]", "#[z");
		for (String message : messages) {
			UserPereferencesManager.addToFavMessages(message);
		}

		AppLauncher.forgetCachedFavourites();
		assertEquals(messages, UserPereferencesManager.getFavMessages());
	}

	private void tapRow(int position) {
		mList.performItemClick(mList.getAdapter().getView(position, null, mList), position, position);
	}

	private String clipboardText() {
		ClipboardManager clipboard = (ClipboardManager) mMain.getSystemService(Context.CLIPBOARD_SERVICE);
		return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
	}
}
