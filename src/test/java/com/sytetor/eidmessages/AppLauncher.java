/*
 * Test helpers that drive the app under Robolectric. They start the launcher and then the activity
 * it started, pump the main looper while waiting on a condition, tap list rows, read the clipboard
 * and clear a static favourites cache. Tests call startFromLauncher again to make the app start
 * afresh.
 */
package com.sytetor.eidmessages;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.sytetor.eidmessages.controllers.managers.UserPereferencesManager;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app the way Android does: the manifest's launcher activity, then the activity it starts.
 */
public class AppLauncher {

	public static Activity startFromLauncher() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launchIntent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity launcher = start(launchIntent);
		// The launcher starts its next activity and finishes, so the activity returned is the one
		// it started, for example MainActivity from SplashScreenActivity.
		return start(shadowOf(launcher).getNextStartedActivity());
	}

	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) throws Exception {
		// The class is loaded from the intent's component name, so the intent must be explicit.
		// With a null component this line throws.
		Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// a shown window gets the focus, as on a device
		return Robolectric.buildActivity(activityClass, intent).setup().windowFocusChanged(true).get();
	}

	/**
	 * Lets real time pass, running what reaches the main looper, until the condition holds or the
	 * time is up; returns whether it holds.
	 */
	public static boolean idleUntil(long millis, Condition condition) throws Exception {
		long deadline = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.holds() || System.currentTimeMillis() > deadline) {
				// The condition is evaluated again for the return value, so a condition that
				// becomes true during the last idle still counts as met.
				return condition.holds();
			}
			// The sleep lets other threads run and post their work to the main looper before the
			// next idle.
			Thread.sleep(50);
		}
	}

	public static void tapRow(ListView list, int position) {
		// The adapter builds the row view fresh, so the tap works even if the list has not laid
		// that row out. The position is also passed as the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	public static String clipboardText(Context context) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// This expects a clip to be present. With an empty clipboard getPrimaryClip returns null
		// and this line throws.
		return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
	}

	/**
	 * Drops the favourites that UserPereferencesManager keeps in memory, as a new process would.
	 */
	public static void forgetCachedFavourites() throws Exception {
		Field favMessages = UserPereferencesManager.class.getDeclaredField("sFavMessages");
		favMessages.setAccessible(true);
		// A null target sets a static field. The field name must match the one in
		// UserPereferencesManager, or getDeclaredField throws NoSuchFieldException.
		favMessages.set(null, null);
	}

	public interface Condition {
		boolean holds() throws Exception;
	}
}
