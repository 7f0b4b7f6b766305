/*
 * Covers the screens and counters outside the message view: the rating dialog on the fifth open,
 * the share-me day check, AdActivity's ad and close button, the footer of other apps, and the apps
 * screen the footer opens. Footer icons are identified by their tags. The two name constants are a
 * disabled app and this app, and neither may appear in the footer.
 */
package com.sytetor.eidmessages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.sytetor.eidmessages.controllers.activities.AdActivity;
import com.sytetor.eidmessages.controllers.activities.AppsActivity;
import com.sytetor.eidmessages.controllers.managers.AppsXmlManager;
import com.sytetor.eidmessages.controllers.managers.UserPereferencesManager;
import com.sytetor.eidmessages.model.App;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

	private static final String DISABLED_APP = "\u0627\u0644\u062a\u0642\u0648\u064a\u0645 \u0627\u0644\u0647\u062c\u0631\u064a";
	private static final String THIS_APP = "\u0631\u0633\u0627\u0626\u0644 \u0627\u0644\u0639\u064a\u062f";

	@Test
	public void ratingDialogShowsOnTheFifthOpenAndOkOpensTheMarket() throws Exception {
		// Three stored opens: the next launch makes four and shows no dialog, and the launch after
		// that makes five and shows it.
		UserPereferencesManager.writeInteger(UserPereferencesManager.COUNT_OPENED, 3);
		AppLauncher.startFromLauncher();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		Activity main = AppLauncher.startFromLauncher();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the looper runs anything the button posted before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent market = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.sytetor.eidmessages", market.getDataString());
	}

	@Test
	public void shareMeDayReturnsFourOrMoreDaysLaterAndAddToDayWritesItsKey() {
		// addToDay on LAST_DAY must leave LAST_SHARE_ME_DAY unset, so it reads back as the -1
		// default.
		UserPereferencesManager.addToDay(UserPereferencesManager.LAST_DAY, -5);
		assertEquals(-1, UserPereferencesManager.readInteger(UserPereferencesManager.LAST_SHARE_ME_DAY, -1));

		UserPereferencesManager.addToDay(UserPereferencesManager.LAST_SHARE_ME_DAY, -5);
		// Five days back passes the check once. The second call fails, so the first call must have
		// moved the stored day forward.
		assertTrue(UserPereferencesManager.checkLastShareMeDay());
		assertFalse(UserPereferencesManager.checkLastShareMeDay());
	}

	@Test
	public void adActivityShowsThePreparedAdAndItsCloseButtonLeaves() throws Exception {
		Activity main = AppLauncher.startFromLauncher();
		AdActivity.createAdMob(main);
		ListView list = (ListView) main.findViewById(R.id.main_listview);
		// the first tap prepares an ad once more, and opens AdActivity
		AppLauncher.tapRow(list, 0);

		// The AdActivity intent is launched for real so its layout and ad frame can be inspected.
		Activity ad = AppLauncher.start(shadowOf(main).getNextStartedActivity());
		ViewGroup adFrame = (ViewGroup) ad.findViewById(R.id.myAd);
		boolean showsAd = false;
		for (int i = 0; i < adFrame.getChildCount(); i++) {
			// An AdView anywhere among the frame's children counts; its position is not checked.
			showsAd |= adFrame.getChildAt(i) instanceof AdView;
		}
		assertTrue(showsAd);
		assertFalse(ad.isFinishing());
		ad.findViewById(R.id.ad_close_button).performClick();
		assertTrue(ad.isFinishing());
	}

	@Test
	public void footerShowsTheOtherEnabledAppsAndOpensTheTappedOne() throws Exception {
		Activity main = AppLauncher.startFromLauncher();
		ViewGroup icons = (ViewGroup) main.findViewById(R.id.main_icons_list);
		List<Object> names = new ArrayList<Object>();
		for (int i = 0; i < icons.getChildCount(); i++) {
			names.add(icons.getChildAt(i).getTag());
		}
		// Three icons remain: the enabled apps other than this one.
		assertEquals(3, names.size());
		assertFalse(names.contains(DISABLED_APP));
		assertFalse(names.contains(THIS_APP));

		icons.getChildAt(1).performClick();
		Intent apps = shadowOf(main).getNextStartedActivity();
		assertEquals(AppsActivity.class.getName(), apps.getComponent().getClassName());
		// The tapped icon's tag is passed on as the APP_NAME extra.
		assertEquals(names.get(1), apps.getStringExtra("APP_NAME"));
	}

	@Test
	public void appsScreenListsTheTappedAppFirstAndOpensItsMarketPage() throws Exception {
		Activity main = AppLauncher.startFromLauncher();
		ViewGroup icons = (ViewGroup) main.findViewById(R.id.main_icons_list);
		icons.getChildAt(2).performClick();
		String tapped = (String) icons.getChildAt(2).getTag();

		Activity apps = AppLauncher.start(shadowOf(main).getNextStartedActivity());
		ViewGroup list = (ViewGroup) apps.findViewById(R.id.apps_main_list);
		// The apps screen has three rows, with the tapped app first and its name on that row's
		// button.
		assertEquals(3, list.getChildCount());
		Button first = (Button) ((ViewGroup) list.getChildAt(0)).getChildAt(0);
		assertEquals(tapped, ((TextView) first).getText().toString());

		first.performClick();
		String url = null;
		// The URL is looked up by name in the loaded list. The last matching entry wins, and no
		// match leaves null, which fails the comparison below.
		for (App app : AppsXmlManager.getSharedInstance().getApps()) {
			if (app.name.equals(tapped)) {
				url = app.url;
			}
		}
		assertEquals("market://details?id=" + url, shadowOf(apps).getNextStartedActivity().getDataString());
	}
}
