package com.sytetor.eidmessages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sytetor.eidmessages.controllers.activities.AdActivity;
import com.sytetor.eidmessages.controllers.managers.ContentXmlManager;
import com.sytetor.eidmessages.model.Category;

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
		AppLauncher.forgetCachedFavourites();
		mMain = AppLauncher.startFromLauncher();
		mList = (ListView) mMain.findViewById(R.id.main_listview);
		List<Category> categories = ContentXmlManager.getInstance().getListOfCategory();
		mCategory = categories.get(categories.size() - 1);
	}

	@Test
	public void tappedRowShowsTheWholeMessageAndFirstTapOpensAnAd() {
		tapRow(1);

		assertEquals(mCategory.getMessages().get(1).getContent(), text(R.id.main_message_text));
		assertEquals("2 \u0645\u0646 " + mCategory.getMessages().size() + " \u0631\u0633\u0627\u0644\u0629", text(R.id.main_message_number));
		assertEquals(View.VISIBLE, mMain.findViewById(R.id.main_message_layout).getVisibility());
		assertEquals(AdActivity.class.getName(), shadowOf(mMain).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void nextAndPreviousWrapAtBothEnds() {
		int last = mCategory.getMessages().size() - 1;
		tapRow(last);

		click(R.id.main_next_message);
		assertEquals(mCategory.getMessages().get(0).getContent(), text(R.id.main_message_text));
		click(R.id.main_previous_message);
		assertEquals(mCategory.getMessages().get(last).getContent(), text(R.id.main_message_text));
		assertEquals((last + 1) + " \u0645\u0646 " + (last + 1) + " \u0631\u0633\u0627\u0644\u0629", text(R.id.main_message_number));
	}

	@Test
	public void copyPutsTheShownMessageOnTheClipboard() {
		tapRow(2);
		click(R.id.main_copy_text);

		assertEquals(mCategory.getMessages().get(2).getContent(), clipboardText());
		assertEquals(mMain.getString(R.string.copy_msg), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareAndSendOfferTheShownMessage() {
		tapRow(0);
		shadowOf(mMain).getNextStartedActivity();
		String shown = mCategory.getMessages().get(0).getContent();

		click(R.id.main_share);
		assertChooserSends(shadowOf(mMain).getNextStartedActivity(), R.string.share_using, shown);
		click(R.id.main_send);
		assertChooserSends(shadowOf(mMain).getNextStartedActivity(), R.string.send_using, shown);
	}

	@Test
	public void backStepsOutOneLevelAtATime() {
		tapRow(0);
		shadowOf(mMain).getNextStartedActivity();

		mMain.onBackPressed();
		assertEquals(View.VISIBLE, mList.getVisibility());
		assertEquals(View.GONE, mMain.findViewById(R.id.main_message_layout).getVisibility());
		assertEquals(AdActivity.class.getName(), shadowOf(mMain).getNextStartedActivity().getComponent().getClassName());

		click(R.id.main_favorite);
		mMain.onBackPressed();
		assertEquals(View.VISIBLE, mMain.findViewById(R.id.main_header).getVisibility());
		assertEquals(mCategory.getMessages().size(), mList.getAdapter().getCount());

		mMain.onBackPressed();
		assertTrue(mMain.isFinishing());
	}

	@Test
	public void pressedIconsAreTintedUntilReleased() {
		tapRow(0);
		int[] icons = { R.id.main_favorite, R.id.main_copy_text, R.id.main_add_to_fav, R.id.main_next_message,
				R.id.main_previous_message, R.id.main_send, R.id.main_share };
		for (int id : icons) {
			ImageView icon = (ImageView) mMain.findViewById(id);
			touch(icon, MotionEvent.ACTION_DOWN);
			assertNotNull(icon.getDrawable().getColorFilter());
			touch(icon, MotionEvent.ACTION_CANCEL);
			assertNull(icon.getDrawable().getColorFilter());
		}
	}

	private void tapRow(int position) {
		mList.performItemClick(mList.getAdapter().getView(position, null, mList), position, position);
	}

	private void click(int id) {
		mMain.findViewById(id).performClick();
	}

	private String text(int id) {
		return ((TextView) mMain.findViewById(id)).getText().toString();
	}

	private String clipboardText() {
		ClipboardManager clipboard = (ClipboardManager) mMain.getSystemService(Context.CLIPBOARD_SERVICE);
		return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
	}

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
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
	}
}
