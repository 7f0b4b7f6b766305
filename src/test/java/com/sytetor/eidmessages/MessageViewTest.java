/*
 * Exercises MainActivity's message views after a fresh launch, with cached favourites dropped
 * first. The tests cover: tapping a row opens the full message; next and previous wrap around;
 * copy, share and send use the shown text; Back unwinds one level per press; icons tint while
 * pressed; favourites are stored once, listed and read back in order. Most tests work on the last
 * category, which is the list shown at start, and one test switches tab itself. The counter text
 * is compared exactly: the 1-based position, a word, the total, then another word.
 */
package com.sytetor.eidmessages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sytetor.eidmessages.controllers.activities.AdActivity;
import com.sytetor.eidmessages.controllers.managers.ContentXmlManager;
import com.sytetor.eidmessages.controllers.managers.UserPereferencesManager;
import com.sytetor.eidmessages.model.Category;
import com.sytetor.eidmessages.model.Message;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessageViewTest {

	private Activity mMain;
	private ListView mList;
	private Category mCategory;

	@Before
	public void start() throws Exception {
		// Static fields outlive a single test, so favourites cached by an earlier test would
		// otherwise leak into this one.
		AppLauncher.forgetCachedFavourites();
		mMain = AppLauncher.startFromLauncher();
		mList = (ListView) mMain.findViewById(R.id.main_listview);
		List<Category> categories = ContentXmlManager.getInstance().getListOfCategory();
		// The last category is the one MainActivity lists at start, as StartTest checks.
		mCategory = categories.get(categories.size() - 1);
	}

	@Test
	public void tappedRowShowsTheWholeMessageAndFirstTapOpensAnAd() {
		AppLauncher.tapRow(mList, 1);

		assertEquals(mCategory.getMessages().get(1).getContent(), text(R.id.main_message_text));
		// The counter is 1-based: tapping row 1 shows position 2, followed by the category's
		// message count.
		assertEquals("2 \u0645\u0646 " + mCategory.getMessages().size() + " \u0631\u0633\u0627\u0644\u0629", text(R.id.main_message_number));
		assertEquals(View.VISIBLE, mMain.findViewById(R.id.main_message_layout).getVisibility());
		// The first tap after a launch also starts AdActivity.
		assertEquals(AdActivity.class.getName(), shadowOf(mMain).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void nextAndPreviousWrapAtBothEnds() {
		// Worked example: with n messages, next from index n-1 wraps to 0, previous from 0 wraps
		// back to n-1, and the counter then shows n of n.
		int last = mCategory.getMessages().size() - 1;
		AppLauncher.tapRow(mList, last);

		click(R.id.main_next_message);
		assertEquals(mCategory.getMessages().get(0).getContent(), text(R.id.main_message_text));
		click(R.id.main_previous_message);
		assertEquals(mCategory.getMessages().get(last).getContent(), text(R.id.main_message_text));
		assertEquals((last + 1) + " \u0645\u0646 " + (last + 1) + " \u0631\u0633\u0627\u0644\u0629", text(R.id.main_message_number));
	}

	@Test
	public void copyPutsTheShownMessageOnTheClipboard() {
		AppLauncher.tapRow(mList, 2);
		click(R.id.main_copy_text);

		assertEquals(mCategory.getMessages().get(2).getContent(), AppLauncher.clipboardText(mMain));
		assertEquals(mMain.getString(R.string.copy_msg), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareAndSendOfferTheShownMessage() {
		AppLauncher.tapRow(mList, 0);
		// This consumes the AdActivity intent from the first tap, so the next intent read is the
		// share chooser.
		shadowOf(mMain).getNextStartedActivity();
		String shown = mCategory.getMessages().get(0).getContent();

		click(R.id.main_share);
		assertChooserSends(shadowOf(mMain).getNextStartedActivity(), R.string.share_using, shown);
		click(R.id.main_send);
		assertChooserSends(shadowOf(mMain).getNextStartedActivity(), R.string.send_using, shown);
	}

	@Test
	public void backStepsOutOneLevelAtATime() {
		AppLauncher.tapRow(mList, 0);
		// The ad intent is dropped so the assertion after Back sees only what Back itself started.
		shadowOf(mMain).getNextStartedActivity();

		mMain.onBackPressed();
		assertEquals(View.VISIBLE, mList.getVisibility());
		assertEquals(View.GONE, mMain.findViewById(R.id.main_message_layout).getVisibility());
		assertEquals(AdActivity.class.getName(), shadowOf(mMain).getNextStartedActivity().getComponent().getClassName());

		// Opening favourites and pressing Back returns to the category view, with the header and
		// the whole category list. The third Back finishes the activity.
		click(R.id.main_favorite);
		mMain.onBackPressed();
		assertEquals(View.VISIBLE, mMain.findViewById(R.id.main_header).getVisibility());
		assertEquals(mCategory.getMessages().size(), mList.getAdapter().getCount());

		mMain.onBackPressed();
		assertTrue(mMain.isFinishing());
	}

	@Test
	public void pressedIconsAreTintedUntilReleased() {
		AppLauncher.tapRow(mList, 0);
		int[] icons = { R.id.main_favorite, R.id.main_copy_text, R.id.main_add_to_fav, R.id.main_next_message,
				R.id.main_previous_message, R.id.main_send, R.id.main_share };
		for (int id : icons) {
			ImageView icon = (ImageView) mMain.findViewById(id);
			// ACTION_CANCEL ends the press here, and it must clear the color filter just as a
			// release would.
			touch(icon, MotionEvent.ACTION_DOWN);
			assertNotNull(icon.getDrawable().getColorFilter());
			touch(icon, MotionEvent.ACTION_CANCEL);
			assertNull(icon.getDrawable().getColorFilter());
		}
	}

	@Test
	public void addedMessageIsStoredOnceAndKeptAcrossRestarts() throws Exception {
		AppLauncher.tapRow(mList, 1);
		String shown = text(R.id.main_message_text);
		click(R.id.main_add_to_fav);
		// Adding the same message twice must leave one stored copy, which the count of 1 after the
		// restart confirms.
		click(R.id.main_add_to_fav);
		assertEquals(mMain.getString(R.string.fav_msg), ShadowToast.getTextOfLatestToast());

		// Dropping the cache makes the next start read the favourites back from storage.
		AppLauncher.forgetCachedFavourites();
		mMain = AppLauncher.startFromLauncher();
		mList = (ListView) mMain.findViewById(R.id.main_listview);
		click(R.id.main_favorite);
		assertEquals(1, mList.getAdapter().getCount());
		assertEquals(shown, ((Message) mList.getAdapter().getItem(0)).getContent());
	}

	@Test
	public void favouritesListShowsTheStoredOnesOrTheEmptyLabel() throws Exception {
		click(R.id.main_favorite);
		// With no favourites the list is hidden and the empty label is shown.
		assertEquals(View.GONE, mList.getVisibility());
		assertEquals(View.VISIBLE, mMain.findViewById(R.id.main_empty_list).getVisibility());

		UserPereferencesManager.addToFavMessages("\u0639\u064a\u062f \u0633\u0639\u064a\u062f");
		// Back leaves the favourites view, so the next click rebuilds it with the new entry.
		mMain.onBackPressed();
		click(R.id.main_favorite);
		assertEquals(View.VISIBLE, mList.getVisibility());
		assertEquals(1, mList.getAdapter().getCount());
	}

	@Test
	public void favouritesStepAndCopyTheShownOne() {
		// more favourites than the current category has messages
		ViewGroup tabs = (ViewGroup) ((ViewGroup) mMain.findViewById(R.id.main_sliding_tabs)).getChildAt(0);
		tabs.getChildAt(1).performClick();
		int categorySize = ContentXmlManager.getInstance().getListOfCategory().get(1).getMessages().size();
		// This adds categorySize+1 favourites, so row categorySize exists only in the favourites
		// list. For example, with 5 messages, row 5 is "favourite 5".
		for (int i = 0; i <= categorySize; i++) {
			UserPereferencesManager.addToFavMessages("favourite " + i);
		}
		click(R.id.main_favorite);

		AppLauncher.tapRow(mList, categorySize);
		click(R.id.main_copy_text);
		assertEquals("favourite " + categorySize, AppLauncher.clipboardText(mMain));

		// Next from the last favourite wraps to the first, shown as 1 of categorySize+1. Previous
		// then returns to the last favourite.
		click(R.id.main_next_message);
		assertEquals("1 \u0645\u0646 " + (categorySize + 1) + " \u0631\u0633\u0627\u0644\u0629", text(R.id.main_message_number));
		click(R.id.main_previous_message);
		click(R.id.main_copy_text);
		assertEquals("favourite " + categorySize, AppLauncher.clipboardText(mMain));
	}

	@Test
	public void storedFavouritesReadBackWholeAndInOrder() throws Exception {
		// Entries contain '#', '[' and ']'. They must come back unchanged and in the order they
		// were added once the cache is dropped.
		List<String> messages = Arrays.asList("a # b", "[x]", "y]", "#[z");
		for (String message : messages) {
			UserPereferencesManager.addToFavMessages(message);
		}

		AppLauncher.forgetCachedFavourites();
		assertEquals(messages, UserPereferencesManager.getFavMessages());
	}

	private void click(int id) {
		mMain.findViewById(id).performClick();
	}

	private String text(int id) {
		return ((TextView) mMain.findViewById(id)).getText().toString();
	}

	/**
	 * Checks for a chooser with the given title that wraps an ACTION_SEND text/plain intent
	 * carrying the given text.
	 */
	private void assertChooserSends(Intent chooser, int titleId, String text) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(mMain.getString(titleId), chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
	}

	private static void touch(View view, int action) {
		long now = SystemClock.uptimeMillis();
		// Touches at (1,1) with no meta state. The down time and event time are the same moment.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
	}
}
