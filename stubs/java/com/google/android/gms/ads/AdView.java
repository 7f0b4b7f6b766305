// Stand-in for Google Mobile Ads' AdView: a plain placeholder with a word; loadAd reports the ad as
// loaded to its listener, nothing is requested from an ad service.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	private AdListener mAdListener;

	public AdView(Context context) {
		super(context);
		setText("\u0625\u0639\u0644\u0627\u0646");
		setTextColor(Color.WHITE);
		setTextSize(32);
		setGravity(Gravity.CENTER);
	}

	/**
	 * Size and unit ID are ignored here; Google Mobile Ads throws from loadAd when either is
	 * unset.
	 */
	public void setAdSize(AdSize adSize) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		mAdListener = adListener;
	}

	public void loadAd(AdRequest adRequest) {
		if (mAdListener != null) {
			mAdListener.onAdLoaded();
		}
	}

	public void resume() {
	}

	public void pause() {
	}
}
