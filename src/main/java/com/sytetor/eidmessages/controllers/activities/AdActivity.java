/*
 * Shows one shared, statically held ad inside a dialog-like screen with a close button.
 * createAdMob builds the ad and starts loading it, and its listener records whether the last load
 * succeeded. onCreate then moves that same AdView into this activity's frame. The success flag
 * decides whether the screen stays open and whether the back key is honoured, so createAdMob must
 * have built an ad before this activity starts.
 */
package com.sytetor.eidmessages.controllers.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.sytetor.eidmessages.R;

public class AdActivity extends Activity {
	public final static String GET_NEW_ADD = "GET_NEW_ADD";
	public final static int REQUEST_CODE = 650651;

	static AdView sAdView = null;
	static boolean sOkYouCanBackWithoutProblems = true;
	static int sCountAds = 0;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_ad);

		FrameLayout myAdFrame = (FrameLayout) findViewById(R.id.myAd);

		// Without a built ad, or after the last load failed, the screen asks to close itself at
		// once.
		if (sAdView == null || !sOkYouCanBackWithoutProblems) {
			finish();
		}

		// setFinishOnTouchOutside exists from API 11 on, so older devices skip it; with it off, a
		// tap outside the dialog does not close it.
		if (Build.VERSION.SDK_INT > 10) {
			setFinishOnTouchOutside(false);
		}

		ImageButton closeButton = (ImageButton) findViewById(R.id.ad_close_button);
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});

		FrameLayout.LayoutParams adParams = (FrameLayout.LayoutParams) myAdFrame.getLayoutParams();
		// The frame is 332 dp wide, converted to pixels: for example, 664 px at density 2.0.
		adParams.width = (int) (332 * getResources().getDisplayMetrics().density);
		myAdFrame.setLayoutParams(adParams);
		myAdFrame.requestLayout();

		// The AdView may still sit in an earlier activity's frame, and a view can have only one
		// parent, so it is detached before being added here.
		try {
			ViewGroup parent = (ViewGroup) sAdView.getParent();
			try {
				parent.removeView(sAdView);
			} catch (Exception e) {
				e.printStackTrace();
			}

			myAdFrame.addView(sAdView);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Keeps the close button drawn above the newly added ad.
		closeButton.bringToFront();

	}

	/**
	 * Counts calls, and only even-numbered ones build a new AdView: the first call does nothing,
	 * the second loads an ad, and the third keeps that ad.
	 */
	public static void createAdMob(Context activity) {
		sCountAds++;

		// Create a banner ad. The ad size and ad unit ID must be set before
		// calling loadAd.
		if (sCountAds % 2 == 0) {

			sAdView = new AdView(activity);
			sAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
			sAdView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
			sAdView.setBackgroundColor(Color.parseColor("#8896a8"));

			FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
			sAdView.setLayoutParams(adParams);
			sAdView.requestLayout();

			sAdView.setAdListener(new AdListener() {

				@Override
				public void onAdLoaded() {
					sOkYouCanBackWithoutProblems = true;
					super.onAdLoaded();
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					sOkYouCanBackWithoutProblems = false;
					super.onAdFailedToLoad(errorCode);
				}

			});

			AdRequest adRequest = new AdRequest.Builder().build();

			// Start loading the ad.
			sAdView.loadAd(adRequest);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (sAdView != null) {
			sAdView.resume();
		}
	}

	@Override
	public void onPause() {
		if (sAdView != null) {
			sAdView.pause();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Back is honoured only when the last load failed; after a successful load, the close button
	 * is the way out.
	 */
	@Override
	public void onBackPressed() {
		if (!sOkYouCanBackWithoutProblems) {
			super.onBackPressed();
		}

	}

	@Override
	protected void onStart() {
		super.onStart();

		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();

		EasyTracker.getInstance(this).activityStop(this);
	}

}
