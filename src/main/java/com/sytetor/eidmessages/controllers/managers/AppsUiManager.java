/*
 * Fills the main screen's footer with one tappable icon for each app held by AppsXmlManager.
 * initUI hides the footer and sizes its scroll view. It shows the footer again, after updateUIApps
 * has added the icons, only when a network is available and the list is not empty. Tapping an icon
 * logs an analytics event and opens AppsActivity with that app's name as APP_NAME. Both methods
 * reach every view through MainActivity.getActivity(), so that activity must be set first.
 */
package com.sytetor.eidmessages.controllers.managers;

import android.content.Intent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.sytetor.eidmessages.R;
import com.sytetor.eidmessages.controllers.activities.AppsActivity;
import com.sytetor.eidmessages.controllers.activities.MainActivity;
import com.sytetor.eidmessages.utils.NetworkUtils;
import com.yelp.android.webimageview.WebImageView;

public class AppsUiManager {

	public static void updateUIApps() {
		LinearLayout tempIconsContainer = (LinearLayout) MainActivity.getActivity().getFooterIcons().findViewById(R.id.main_icons_list);
		int containerHeight = 0;
		
		// Footer height comes from the SIZE resource: "Large" gives 92 dp at 80%, others 52 dp at
		// 90%. At density 2.0 that is 147 px or 93 px, the same height initUI sets.
		if(MainActivity.getActivity().getResources().getString(R.string.SIZE).contains("Large")) {		
			containerHeight = (int) (92 * MainActivity.getActivity().getResources().getDisplayMetrics().density * 0.8);
		}
		else {
			containerHeight = (int) (52 * MainActivity.getActivity().getResources().getDisplayMetrics().density * 0.9);
		}
		for (int i = 0; i < (AppsXmlManager.getSharedInstance().getApps().size()); i++) {

			WebImageView tempImage = new WebImageView(MainActivity.getActivity());

			LinearLayout.LayoutParams tempImageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);

			tempImageParams.setMargins(4, 2, 4, 2);

			// Icons are square at 85% of that height, for example 124 px for 147 or 79 px for 93;
			// the margins above are raw pixels.
			tempImageParams.width = (int) (containerHeight * 0.85);
			tempImageParams.height = (int) (containerHeight * 0.85);

			tempImage.setLayoutParams(tempImageParams);

			tempImage.setScaleType(ImageView.ScaleType.FIT_XY);

			// The tag holds the app name, which serves both as the event label and as the APP_NAME
			// extra that AppsActivity uses to put this app first.
			tempImage.setTag(AppsXmlManager.getSharedInstance().getApps().get(i).name);
			
			tempImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					
					// May return null if a EasyTracker has not yet been initialized with a
					// property ID.
					  EasyTracker easyTracker = EasyTracker.getInstance(MainActivity.getActivity());
					 
					  // MapBuilder.createEvent().build() returns a Map of event fields and values
					  // that are set and sent with the hit.
					  easyTracker.send(MapBuilder
					      .createEvent("ui_action",     // Event category (required)
					                   "app_button_press",  // Event action (required)
					                   (String) arg0.getTag(),   // Event label
					                   1L)            // Event value
					      .build()
					  );
				
					  Intent intent = new Intent(MainActivity.getActivity(),
							  AppsActivity.class);
					  
					  intent.putExtra("APP_NAME", arg0.getTag().toString());

					  MainActivity.getActivity().startActivity(
							  intent);
					
				}
			});
			
			// Icons are appended to whatever the container already holds; it is not cleared here.
			tempIconsContainer.addView(tempImage);

			tempImage.setImageUrl(AppsXmlManager.getSharedInstance().getApps().get(i).icon, R.drawable.loading);

		}

		tempIconsContainer.requestLayout();

	}

	public static void initUI() {

		MainActivity.getActivity().getFooterTitle().setVisibility(View.GONE);

		HorizontalScrollView tempScrollView = MainActivity.getActivity().getFooterIcons();
		tempScrollView.setVisibility(View.GONE);

		LinearLayout.LayoutParams iconsParams = (LinearLayout.LayoutParams) tempScrollView.getLayoutParams();

		if (MainActivity.getActivity().getResources().getString(R.string.SIZE).contains("Large")) {
			iconsParams.height = (int) (92 * MainActivity.getActivity().getResources().getDisplayMetrics().density * 0.8);			
		}
		else {
			iconsParams.height = (int) (52 * MainActivity.getActivity().getResources().getDisplayMetrics().density * 0.9);
		}
		tempScrollView.setLayoutParams(iconsParams);

		tempScrollView.requestLayout();

		// Without a network, or with no apps loaded, the title and icons stay hidden.
		if (NetworkUtils.isNetworkAvailable(MainActivity.getActivity()) && AppsXmlManager.getSharedInstance().getApps().size() > 0) {

			MainActivity.getActivity().getFooterTitle().setVisibility(View.VISIBLE);
			updateUIApps();

			tempScrollView.setVisibility(View.VISIBLE);
			tempScrollView.requestLayout();

		}

	}

}
