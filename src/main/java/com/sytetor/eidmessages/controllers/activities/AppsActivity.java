/*
 * Lists the apps held by AppsXmlManager as rows, each with a button and an icon, with the app
 * named by the starting intent's APP_NAME extra at the top. Each row's button opens that app's
 * store page. Rows are built with MainActivity's activity for view context and screen metrics, so
 * that activity must exist when this screen opens.
 */
package com.sytetor.eidmessages.controllers.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.sytetor.eidmessages.R;
import com.sytetor.eidmessages.controllers.managers.AppsXmlManager;
import com.sytetor.eidmessages.model.App;
import com.yelp.android.webimageview.WebImageView;

public class AppsActivity extends Activity {

	private LinearLayout mAppsContainer;
	private TextView mTitle;

	/**
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apps);

		mTitle = (TextView) findViewById(R.id.apps_title);

		mAppsContainer = (LinearLayout) findViewById(R.id.apps_main_list);

		mAppsContainer.removeAllViews();

		// The starting intent must carry the APP_NAME extra; AppsUiManager passes the name of the
		// tapped icon's app.
		String appName = this.getIntent().getExtras().getString("APP_NAME");

		int i = 0;

		// The selected app goes first, then all the others
		for (i = 0; i < AppsXmlManager.getSharedInstance().getApps().size(); i++) {
			if (AppsXmlManager.getSharedInstance().getApps().get(i).name.contains(appName)) {
				mAppsContainer.addView(createItem(AppsXmlManager.getSharedInstance().getApps().get(i)));
				break;

			}
		}

		// Adds every app whose name does not contain appName, in list order, so the match placed
		// above is not repeated. With an empty appName every name matches, so only the first app
		// is shown.
		for (i = 0; i < AppsXmlManager.getSharedInstance().getApps().size(); i++) {
			if (!AppsXmlManager.getSharedInstance().getApps().get(i).name.contains(appName)) {
				mAppsContainer.addView(createItem(AppsXmlManager.getSharedInstance().getApps().get(i)));
			}
		}

	}

	private LinearLayout createItem(App currentApp) {

		LinearLayout item = new LinearLayout(this);

		LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		item.setLayoutParams(itemParams);

		item.setGravity(Gravity.CENTER);
		item.setOrientation(LinearLayout.HORIZONTAL);

		Button itemText = new Button(MainActivity.getActivity());

		LinearLayout.LayoutParams itemTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		itemText.setText(currentApp.name);

		// The icon is 18% and the padding 0.4% of screen width. On a 1080 px screen that is 194 px
		// and 4 px, which leaves the button 1080 - 194 - 8 = 878 px.
		int imageWidth = (int) (MainActivity.getActivity().getResources().getDisplayMetrics().widthPixels * 0.18);

		itemTextParams.gravity = Gravity.CENTER;

		int padding = (int) (MainActivity.getActivity().getResources().getDisplayMetrics().widthPixels * 0.004);
		itemTextParams.topMargin = padding * 3;
		itemTextParams.bottomMargin = padding * 3;
		itemTextParams.rightMargin = 0;
		itemTextParams.leftMargin = padding * 2;

		itemTextParams.width = MainActivity.getActivity().getResources().getDisplayMetrics().widthPixels - imageWidth - (padding * 2);

		itemText.setLayoutParams(itemTextParams);

		// Text size is 3% of the screen width in dp, applied in sp: 1080 px at density 3.0 is 360
		// dp, giving 10. The title gets the same size each time a row is built.
		int textSize = (int) (MainActivity.getActivity().getResources().getDisplayMetrics().widthPixels / MainActivity.getActivity().getResources().getDisplayMetrics().density * 0.03);

		itemText.setTextSize(textSize);
		mTitle.setTextSize(textSize);
		item.addView(itemText);

		itemText.setTextColor(Color.WHITE);

		item.setGravity(Gravity.CENTER);

		item.setBackgroundResource(R.drawable.button_pressed_blue);
		itemText.setBackgroundResource(R.layout.custom_button);

		// The tag carries the app's url, which the click handler uses as the package id in the
		// store link.
		itemText.setTag(currentApp.url);
		itemText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Uri uri = Uri.parse("market://details?id=" + arg0.getTag().toString());
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				// When no app can handle market links, the exception is caught and the tap does
				// nothing.
				try {
					AppsActivity.this.startActivity(goToMarket);
				} catch (ActivityNotFoundException e) {
				}

			}
		});

		WebImageView itemImage = new WebImageView(MainActivity.getActivity());

		// Icon height is 95% of its width: for example, 184 px for a 194 px icon.
		LinearLayout.LayoutParams itemImageParams = new LinearLayout.LayoutParams(imageWidth, (int) (imageWidth * 0.95));

		itemImageParams.gravity = Gravity.CENTER;

		itemImageParams.topMargin = padding * 1;
		itemImageParams.bottomMargin = padding * 1;
		itemImageParams.rightMargin = padding * 1;

		itemImage.setLayoutParams(itemImageParams);

		// Shows the loading drawable until the icon at the url has arrived.
		itemImage.setImageUrl(currentApp.icon, R.drawable.loading);

		itemImage.setPadding(padding, padding, padding, padding);

		item.addView(itemImage);

		item.setGravity(Gravity.CENTER);

		return item;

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
