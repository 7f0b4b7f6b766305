/*
 * Wraps the default SharedPreferences for int and string values, reached through
 * MyApp.getContext(). Favourite messages are stored as one string joined by "[#]" and cached in
 * memory after the first read. Day counters come from the calendar and are saved as plain ints.
 */
package com.sytetor.eidmessages.controllers.managers;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.sytetor.eidmessages.MyApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.regex.Pattern;

public class UserPereferencesManager {

	/**
	 * Three literal characters. A favourite that contains them would come back as two entries on
	 * the next read.
	 */
	private static String sDivider = "[#]";

	/**
	 * Loaded once from preferences. After that, only addToFavMessages changes the cache and the
	 * stored string together.
	 */
	private static ArrayList<String> sFavMessages = null;

	public final static String FAV_MESSAGES = "FavMessages";
	public final static String COUNT_OPENED = "CountOpened";
	public static final String LAST_SHARE_ME_DAY = "LastShareMeDay";
	public static final String APPLICATION_KEY = "ApplicationKey";

	public static final String LAST_DAY = "LastDay";

	public static ArrayList<String> getFavMessages() {
		if (sFavMessages == null) {
			sFavMessages = new ArrayList<String>();
			// the divider is stored literally, so split on it literally
			String[] messages = UserPereferencesManager.readString(FAV_MESSAGES,
					"").split(Pattern.quote(sDivider));
			// Splitting an empty stored string gives one empty element, and that case means no
			// favourites.
			if (messages.length != 1 || messages[0] != "") {
				sFavMessages.addAll(Arrays.asList(messages));
			}
		}
		return sFavMessages;
	}

	public static boolean isFavoriteMessage(String message) {
		for (int i = 0; i < getFavMessages().size(); i++) {
			// Matching ignores case.
			if (message.equalsIgnoreCase(getFavMessages().get(i))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Duplicates are not checked, so adding an existing message appends it again.
	 */
	public static void addToFavMessages(String message) {
		// add message to the array
		getFavMessages().add(message);

		// For example, ["a", "b"] is joined to "a[#]b", with no trailing divider.
		String finalString = "";
		for (int i = 0; i < getFavMessages().size(); i++) {
			finalString += getFavMessages().get(i);
			if (i + 1 < getFavMessages().size()) {
				finalString += sDivider;
			}
		}
		// Save it in the memory
		writeString(FAV_MESSAGES, finalString);
	}

	public static int readInteger(String key, int defaultValue) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(MyApp.getContext());

		return prefs.getInt(key, defaultValue);
	}

	public static void writeInteger(String key, int value) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(MyApp.getContext());
		SharedPreferences.Editor editor = prefs.edit();

		// commit writes synchronously and returns only after the save.
		editor.putInt(key, value).commit();
	}

	/**
	 * Returns true at most once every four days. The first call only records today and returns
	 * false. For example, a stored 100 with today at 104 stores 104 and returns true, while today
	 * at 102 returns false.
	 */
	public static boolean checkLastShareMeDay() {

		Calendar c = Calendar.getInstance();

		// The day number counts 365 days per year since 2000 and ignores leap days. For example,
		// day 10 of a year two years after that base gives 10 + 730 = 740.
		int nowDay = c.get(Calendar.DAY_OF_YEAR)
				+ (c.get(Calendar.YEAR) - 2000) * 365;
		int oldDay = readInteger(LAST_SHARE_ME_DAY, -1);

		if (nowDay - oldDay >= 4 || oldDay == -1) {
			writeInteger(LAST_SHARE_ME_DAY, nowDay);
			return (oldDay != -1);
		}
		return false;
	}

	/**
	 * Stores today's day number plus daysToAdd under key, in the same scale that
	 * checkLastShareMeDay uses.
	 */
	public static void addToDay(String key, int daysToAdd) {
		Calendar c = Calendar.getInstance();

		int nowDay = c.get(Calendar.DAY_OF_YEAR)
				+ (c.get(Calendar.YEAR) - 2000) * 365;

		writeInteger(key, nowDay + daysToAdd);
	}

	public static String readString(String key, String defaultValue) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(MyApp.getContext());

		return prefs.getString(key, defaultValue);
	}

	public static void writeString(String key, String value) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(MyApp.getContext());
		SharedPreferences.Editor editor = prefs.edit();

		editor.putString(key, value).commit();
	}
}
