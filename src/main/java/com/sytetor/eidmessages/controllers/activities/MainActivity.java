/*
 * Shows message categories as sliding tabs over a list, and lets the user open one message in a
 * detail view with copy, share, send, favorite and next/previous buttons, or switch to a list of
 * saved favorites. Changing tabs clears and refills one shared MessageAdapter from
 * ContentXmlManager's category at mSelectedPageIndex, and a list tap switches to the detail view.
 * In that view, mSelectedMessageIndex picks the text, from either the category or the favorites.
 * Two flags, mInViewMessageMode and mInViewFavoriteMode, record which screen is showing and steer
 * both the navigation buttons and back-press handling. A Timer created on every resume, together
 * with a counter shared with list taps, decides when AdActivity is prepared and opened, and user
 * actions are logged as EasyTracker events.
 */
package com.sytetor.eidmessages.controllers.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.common.view.SlidingTabLayout;
import com.sytetor.eidmessages.R;
import com.sytetor.eidmessages.controllers.adapters.MessageAdapter;
import com.sytetor.eidmessages.controllers.adapters.MessagesPagerAdapter;
import com.sytetor.eidmessages.controllers.managers.AppsDownloadManager;
import com.sytetor.eidmessages.controllers.managers.AppsUiManager;
import com.sytetor.eidmessages.controllers.managers.ContentDownloadManager;
import com.sytetor.eidmessages.controllers.managers.ContentXmlManager;
import com.sytetor.eidmessages.controllers.managers.UserPereferencesManager;
import com.sytetor.eidmessages.model.Category;
import com.sytetor.eidmessages.model.Message;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own listener for list taps, pager page changes and touch highlighting on the
 * image buttons.
 */
public class MainActivity extends Activity implements OnItemClickListener, OnPageChangeListener, OnTouchListener {

	private static final String TAG = MainActivity.class.getSimpleName();
	/**
	 * Set in sharedCode to the most recently created instance, and read through getActivity by the
	 * listeners for Toast and EasyTracker contexts.
	 */
	private static MainActivity sActivity;
	/**
	 * Makes onWindowFocusChanged size the views and bump the open count only on the first focus of
	 * each instance.
	 */
	private boolean mFirstTimeInitActivity = true;
	private ImageView vHeaderBanner;// Constraint proportion
	private SlidingTabLayout vSlidingTabLayout;
	private ViewPager vViewPager;
	private ListView vListView;
	private ImageView vSearch;
	private ImageView vFavorite;
	private TextView vFooterTitle;
	private HorizontalScrollView vFooterIcons;
	private LinearLayout vHeader;

	private MessageAdapter mMessageAdapter;
	private LinearLayout vMessageLayout;
	private TextView vMessageText;
	private ImageView vMessageCopy;
	private ImageView vMessageShare;
	private ImageView vMessageSend;
	private ImageView vMessageAddToFav;
	private ImageView vMessageNext;
	private ImageView vMessagePrevious;
	private TextView vEmptyList;
	private TextView vMessageNumber;
	/**
	 * True while the single-message layout is showing; onBackPressed uses it to go back to the
	 * list first.
	 */
	private boolean mInViewMessageMode = false;
	/**
	 * Index into ContentXmlManager's category list for the tab whose messages fill the list;
	 * next/previous use it outside favorite mode.
	 */
	private int mSelectedPageIndex = 0;
	/**
	 * Position inside whichever list is active, categories or favorites; next/previous wrap it
	 * modulo that list's size.
	 */
	private int mSelectedMessageIndex = 0;
	/**
	 * Set by the favorite button and cleared by back press; while true, indexes refer to
	 * UserPereferencesManager.getFavMessages rather than a category.
	 */
	private boolean mInViewFavoriteMode = false;
	/**
	 * Period in milliseconds for both timer tasks: the preparing task first fires at 20000 and the
	 * opening task at 40000, and each repeats every 40000.
	 */
	private int mTime = 40000;
	private Timer mTimer;
	/**
	 * Shared by list taps and the opening timer task; AdActivity is prepared or opened when it is
	 * a multiple of 3. It starts at 0, so the first tap opens AdActivity.
	 */
	private int mCountIntentAdActivity = 0;

	public TextView getFooterTitle() {
		return vFooterTitle;
	}

	public HorizontalScrollView getFooterIcons() {
		return vFooterIcons;
	}

	/**
	 * Returns null until some instance has run onCreate.
	 */
	public static MainActivity getActivity() {
		return sActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		sharedCode();
	}

	/**
	 * Views must be bound before initializeVariables, which attaches adapters to them and fills
	 * the list; the update checks run last, after the screen is set up.
	 */
	private void sharedCode() {
		sActivity = this;

		initializeViews();

		AppsUiManager.initUI();

		initializeVariables();

		initializeViewsEvents();

		ContentDownloadManager.checkForUpdate(this);

		AppsDownloadManager.checkForUpdate(this);
	}

	private void initializeViews() {
		vHeaderBanner = (ImageView) findViewById(R.id.main_header_banner);
		vSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.main_sliding_tabs);
		vViewPager = (ViewPager) findViewById(R.id.main_viewpager);
		vListView = (ListView) findViewById(R.id.main_listview);
		vSearch = (ImageView) findViewById(R.id.main_search);
		vFavorite = (ImageView) findViewById(R.id.main_favorite);
		vFooterTitle = (TextView) findViewById(R.id.main_footer_title);
		vFooterIcons = (HorizontalScrollView) findViewById(R.id.main_footer_icons);
		vHeader = (LinearLayout) findViewById(R.id.main_header);
		vMessageLayout = (LinearLayout) findViewById(R.id.main_message_layout);
		vMessageText = (TextView) findViewById(R.id.main_message_text);
		vMessageCopy = (ImageView) findViewById(R.id.main_copy_text);
		vMessageShare = (ImageView) findViewById(R.id.main_share);
		vMessageSend = (ImageView) findViewById(R.id.main_send);
		vMessageAddToFav = (ImageView) findViewById(R.id.main_add_to_fav);
		vMessageNext = (ImageView) findViewById(R.id.main_next_message);
		vMessagePrevious = (ImageView) findViewById(R.id.main_previous_message);
		vEmptyList = (TextView) findViewById(R.id.main_empty_list);
		vMessageNumber = (TextView) findViewById(R.id.main_message_number);
	}

	/**
	 * The seven image buttons share onTouch for press highlighting; it returns false, so the click
	 * listeners below still receive the clicks.
	 */
	private void initializeViewsEvents() {

		vFavorite.setOnTouchListener(this);
		vMessageCopy.setOnTouchListener(this);
		vMessageAddToFav.setOnTouchListener(this);
		vMessageNext.setOnTouchListener(this);
		vMessagePrevious.setOnTouchListener(this);
		vMessageSend.setOnTouchListener(this);
		vMessageShare.setOnTouchListener(this);

		vMessageCopy.setOnClickListener(new OnClickListener() {

			@SuppressWarnings("deprecation")
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void onClick(View v) {
				// The API level picks the clipboard class: below Honeycomb (API 11) the older text
				// ClipboardManager takes plain text, otherwise a ClipData labelled with
				// R.string.eid_mobarak is set as the primary clip.
				int sdk = android.os.Build.VERSION.SDK_INT;

				String text = vMessageText.getText().toString();
				if (sdk < android.os.Build.VERSION_CODES.HONEYCOMB) {
					android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					clipboard.setText(text);
				} else {
					android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					android.content.ClipData clip = android.content.ClipData.newPlainText(
							MainActivity.this.getResources().getString(R.string.eid_mobarak), text);
					clipboard.setPrimaryClip(clip);
				}
				Toast toast = Toast.makeText(MainActivity.sActivity, MainActivity.this.getResources().getString(R.string.copy_msg),
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				// Each button logs a "ui_action"/"button_press" event whose label names the
				// button, with value 1.
				EasyTracker easyTracker = EasyTracker.getInstance(MainActivity.getActivity());
				easyTracker.send(MapBuilder.createEvent("ui_action", "button_press", "copy", 1L).build());
			}

		});

		vMessageShare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String shareBody = vMessageText.getText().toString();
				// A plain-text ACTION_SEND is wrapped in a chooser titled R.string.share_using;
				// the send button below builds the same intent and differs only in the chooser
				// title and event label.
				Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, MainActivity.this.getResources().getString(R.string.copy_msg));
				sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
				MainActivity.this.startActivity(Intent.createChooser(sharingIntent, MainActivity.this.getResources().getString(
						R.string.share_using)));
				EasyTracker easyTracker = EasyTracker.getInstance(MainActivity.getActivity());
				easyTracker.send(MapBuilder.createEvent("ui_action", "button_press", "share", 1L).build());
			}

		});

		vMessageSend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same intent as the share button; only the chooser title (R.string.send_using)
				// and the logged label differ.
				String shareBody = vMessageText.getText().toString();
				Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, MainActivity.this.getResources().getString(R.string.copy_msg));
				sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
				MainActivity.this.startActivity(Intent
						.createChooser(sharingIntent, MainActivity.this.getResources().getString(R.string.send_using)));
				EasyTracker easyTracker = EasyTracker.getInstance(MainActivity.getActivity());
				easyTracker.send(MapBuilder.createEvent("ui_action", "button_press", "send", 1L).build());
			}

		});

		vMessageNext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Favorite mode steps through the saved strings; otherwise it steps through the
				// messages of the category at mSelectedPageIndex.
				if (mInViewFavoriteMode) {
					// Wraps forward: with 5 favorites, index 4 becomes (4 + 1) % 5 = 0.
					mSelectedMessageIndex = (mSelectedMessageIndex + 1) % UserPereferencesManager.getFavMessages().size();
					String message = UserPereferencesManager.getFavMessages().get(mSelectedMessageIndex);
					vMessageText.setText(message);
					// The counter label puts the 1-based position and the list size between fixed
					// text, so index 0 of 5 shows 1 and 5.
					vMessageNumber.setText((mSelectedMessageIndex + 1) + " \u0645\u0646 " + UserPereferencesManager.getFavMessages().size() + " \u0631\u0633\u0627\u0644\u0629");
				} else {
					Category choosedCategory = ContentXmlManager.getInstance().getListOfCategory().get(mSelectedPageIndex);
					mSelectedMessageIndex = (mSelectedMessageIndex + 1) % choosedCategory.getMessages().size();
					Message choosedMessage = choosedCategory.getMessages().get(mSelectedMessageIndex);
					vMessageText.setText(choosedMessage.getContent());
					vMessageNumber.setText((mSelectedMessageIndex + 1) + " \u0645\u0646 " + choosedCategory.getMessages().size() + " \u0631\u0633\u0627\u0644\u0629");
				}
			}

		});

		vMessagePrevious.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mInViewFavoriteMode) {
					// Adding the size before the modulo keeps the index non-negative: with 5
					// favorites, index 0 becomes (0 - 1 + 5) % 5 = 4.
					mSelectedMessageIndex = (mSelectedMessageIndex - 1 + UserPereferencesManager.getFavMessages().size())
							% UserPereferencesManager.getFavMessages().size();
					String message = UserPereferencesManager.getFavMessages().get(mSelectedMessageIndex);
					vMessageText.setText(message);
					vMessageNumber.setText((mSelectedMessageIndex + 1) + " \u0645\u0646 " + UserPereferencesManager.getFavMessages().size() + " \u0631\u0633\u0627\u0644\u0629");
				} else {
					Category choosedCategory = ContentXmlManager.getInstance().getListOfCategory().get(mSelectedPageIndex);
					// Same backward wrap over the category's messages, e.g. index 0 of 12 becomes
					// 11.
					mSelectedMessageIndex = (mSelectedMessageIndex - 1 + choosedCategory.getMessages().size()) % choosedCategory.getMessages().size();
					Message choosedMessage = choosedCategory.getMessages().get(mSelectedMessageIndex);
					vMessageText.setText(choosedMessage.getContent());
					vMessageNumber.setText((mSelectedMessageIndex + 1) + " \u0645\u0646 " + choosedCategory.getMessages().size() + " \u0631\u0633\u0627\u0644\u0629");
				}
			}

		});

		vMessageAddToFav.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String message = vMessageText.getText().toString();
				// The membership check avoids storing a duplicate string; the toast and the event
				// are still sent when the message was already a favorite.
				if (!UserPereferencesManager.isFavoriteMessage(message)) {
					UserPereferencesManager.addToFavMessages(message);
				}
				Toast toast = Toast.makeText(MainActivity.sActivity, MainActivity.this.getResources().getString(R.string.fav_msg),
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				EasyTracker easyTracker = EasyTracker.getInstance(MainActivity.getActivity());
				easyTracker.send(MapBuilder.createEvent("ui_action", "button_press", "favorite", 1L).build());
			}

		});

		vFavorite.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shows the list without the header, then refills the shared adapter with new
				// Message objects that wrap each saved string, so the same MessageAdapter can draw
				// them.
				mInViewFavoriteMode = true;
				vListView.setVisibility(View.VISIBLE);
				vMessageLayout.setVisibility(View.GONE);
				vHeader.setVisibility(View.GONE);
				mMessageAdapter.clear();
				for (int i = 0; i < UserPereferencesManager.getFavMessages().size(); i++) {
					Message message = new Message();
					message.setContent(UserPereferencesManager.getFavMessages().get(i));
					mMessageAdapter.add(message);
				}
				mMessageAdapter.notifyDataSetChanged();
				// An empty favorites list hides the list and shows vEmptyList instead;
				// onBackPressed hides vEmptyList again.
				if (UserPereferencesManager.getFavMessages().size() == 0) {
					vListView.setVisibility(View.GONE);
					vEmptyList.setVisibility(View.VISIBLE);
				}
				EasyTracker easyTracker = EasyTracker.getInstance(MainActivity.getActivity());
				easyTracker.send(MapBuilder.createEvent("ui_action", "button_press", "favorites", 1L).build());
			}

		});
	}

	private void initializeVariables() {
		// list view
		mMessageAdapter = new MessageAdapter(MainActivity.this, new ArrayList<Message>());
		// The adapter starts empty; onPageSelected below fills it with the first shown category.
		vListView.setAdapter(mMessageAdapter);
		vListView.setOnItemClickListener(this);

		// ViewPager

		vViewPager.setAdapter(new MessagesPagerAdapter());
		vSlidingTabLayout.setIsLeftToRight(false);
		vSlidingTabLayout.setTabTitleColor(Color.WHITE);
		vSlidingTabLayout.setViewPager(vViewPager);
		// Page changes reach onPageSelected through the SlidingTabLayout's listener.
		vSlidingTabLayout.setOnPageChangeListener(this);

		// Tabs

		vSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.app_main_color));
		vSlidingTabLayout.setDividerColors(getResources().getColor(R.color.divider));
		// Starts on the last category: with 4 categories, index 3.
		mSelectedPageIndex = ContentXmlManager.getInstance().getListOfCategory().size() - 1;
		// Fills the list for the starting page. With no categories the index is -1, the lookup
		// throws IndexOutOfBoundsException, and the activity opens SplashScreenActivity and
		// finishes.
		try {
			onPageSelected(mSelectedPageIndex);
		} catch (IndexOutOfBoundsException e) {
			Intent intent = new Intent(this, SplashScreenActivity.class);
			startActivity(intent);
			finish();
		}
		// Moves the pager to the same last page whose messages were just loaded.
		vViewPager.setCurrentItem(ContentXmlManager.getInstance().getListOfCategory().size() - 1);

		// Message View

		vMessageLayout.setVisibility(View.GONE);
	}

	/**
	 * By the first focus the views have been laid out, so getWidth and getHeight give real sizes
	 * to derive other sizes from.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (mFirstTimeInitActivity) {
			mFirstTimeInitActivity = false;

			// Adds 1 to the stored open count, once per activity instance.
			UserPereferencesManager.writeInteger(UserPereferencesManager.COUNT_OPENED, UserPereferencesManager.readInteger(UserPereferencesManager.COUNT_OPENED, 0) + 1);

			// The banner height is width × 0.1575, truncated: a 720 px wide banner gets 113 px
			// (113.4).
			int headerBannerHeight = (int) (vHeaderBanner.getWidth() * 0.1575);
			vHeaderBanner.getLayoutParams().height = headerBannerHeight;
			vHeaderBanner.requestLayout();

			// The search, favorite and message buttons become squares whose side is the tab
			// strip's height, e.g. 48 × 48 for a 48 px strip.
			vSearch.getLayoutParams().height = vSlidingTabLayout.getHeight();
			vSearch.getLayoutParams().width = vSlidingTabLayout.getHeight();
			vSearch.requestLayout();

			vFavorite.getLayoutParams().height = vSlidingTabLayout.getHeight();
			vFavorite.getLayoutParams().width = vSlidingTabLayout.getHeight();
			vFavorite.requestLayout();

			vMessageCopy.getLayoutParams().width = vSlidingTabLayout.getHeight();
			vMessageCopy.getLayoutParams().height = vSlidingTabLayout.getHeight();
			vMessageCopy.requestLayout();

			vMessageShare.getLayoutParams().width = vSlidingTabLayout.getHeight();
			vMessageShare.getLayoutParams().height = vSlidingTabLayout.getHeight();
			vMessageShare.requestLayout();

			vMessageSend.getLayoutParams().width = vSlidingTabLayout.getHeight();
			vMessageSend.getLayoutParams().height = vSlidingTabLayout.getHeight();
			vMessageSend.requestLayout();

			vMessageAddToFav.getLayoutParams().width = vSlidingTabLayout.getHeight();
			vMessageAddToFav.getLayoutParams().height = vSlidingTabLayout.getHeight();
			vMessageAddToFav.requestLayout();

			vMessageNext.getLayoutParams().width = vSlidingTabLayout.getHeight();
			vMessageNext.getLayoutParams().height = vSlidingTabLayout.getHeight();
			vMessageNext.requestLayout();

			vMessagePrevious.getLayoutParams().width = vSlidingTabLayout.getHeight();
			vMessagePrevious.getLayoutParams().height = vSlidingTabLayout.getHeight();
			vMessagePrevious.requestLayout();

			// The rating dialog appears only when the count, already incremented, is exactly 5 or
			// 11; all other counts show nothing.
			if (UserPereferencesManager.readInteger(UserPereferencesManager.COUNT_OPENED, 0) == 5 || UserPereferencesManager.readInteger(UserPereferencesManager.COUNT_OPENED, 0) == 11) {

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("\u062a\u0642\u064a\u064a\u0645 \u0627\u0644\u062a\u0637\u0628\u064a\u0642");
				builder.setMessage("\u0625\u0630\u0627 \u0625\u0639\u062c\u0628\u0643 \u0627\u0644\u062a\u0637\u0628\u064a\u0642\u060c \u0646\u0631\u062c\u0648 \u0623\u0646 \u062a\u0642\u064a\u0645\u0646\u0627 \u0628\u062e\u0645\u0633\u0629 \u0646\u062c\u0648\u0645\u060c \u0644\u0646\u0642\u0648\u0645  \u0628\u062a\u0637\u0648\u064a\u0631 \u0627\u0644\u062a\u0637\u0628\u064a\u0642 \u0648\u0625\u0636\u0627\u0641\u0629 \u0627\u0644\u0645\u0632\u064a\u062f \u0645\u0646 \u0627\u0644\u0631\u0633\u0627\u0626\u0644 \u0627\u0644\u0645\u062a\u0646\u0648\u0639\u0629\u060c \u0625\u0630\u0627 \u0643\u0627\u0646 \u0644\u062f\u064a\u0643 \u0623\u064a \u0645\u0644\u0627\u062d\u0638\u0629 \u064a\u0631\u062c\u0649 \u0623\u0646 \u062a\u0631\u0627\u0633\u0644\u0646\u0627 \u0639\u0628\u0631 \u0628\u0631\u064a\u062f \u0627\u0644\u0645\u0637\u0648\u0631 \u0648\u0634\u0643\u0631\u0627 \u0644\u0643\u0645");
				builder.setPositiveButton("\u062d\u0633\u0646\u0627\u064b", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						final String appPackageName = getPackageName();
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
						EasyTracker easyTracker = EasyTracker.getInstance(MainActivity.getActivity());
						easyTracker.send(MapBuilder.createEvent("ui_action", "rate", "ok", 1L).build());
					}
				});

				// The negative button only logs "rate"/"later"; the dialog closes on its own.
				builder.setNegativeButton("\u0644\u0627\u062d\u0642\u0627", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						EasyTracker easyTracker = EasyTracker.getInstance(MainActivity.getActivity());
						easyTracker.send(MapBuilder.createEvent("ui_action", "rate", "later", 1L).build());
					}
				});

				AlertDialog dialog = builder.create();
				dialog.show();
			}
		}
	}

	/**
	 * The counter is checked before it is incremented, so taps 1, 4, 7, … (counter 0, 3, 6)
	 * prepare and open AdActivity before the message is shown.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mCountIntentAdActivity % 3 == 0) {
			AdActivity.createAdMob(this);
			Intent intent = new Intent(this, AdActivity.class);
			startActivity(intent);
		}
		mCountIntentAdActivity++;
		// The tapped position becomes the start point for next/previous.
		mSelectedMessageIndex = position;
		String text;
		int totalNumber;
		vListView.setVisibility(View.GONE);
		vMessageLayout.setVisibility(View.VISIBLE);
		vHeader.setVisibility(View.GONE);
		mInViewMessageMode = true;
		// In favorite mode the text and total come from the saved strings; otherwise the text
		// comes from the adapter item and the total from the category.
		if (mInViewFavoriteMode) {
			text = UserPereferencesManager.getFavMessages().get(position);
			totalNumber = UserPereferencesManager.getFavMessages().size();
		} else {
			Category choosedCategory = ContentXmlManager.getInstance().getListOfCategory().get(mSelectedPageIndex);
			Message choosedMessage = (Message) vListView.getItemAtPosition(position);
			text = choosedMessage.getContent();
			totalNumber = choosedCategory.getMessages().size();
		}
		vMessageNumber.setText((position + 1) + " \u0645\u0646 " + totalNumber + " \u0631\u0633\u0627\u0644\u0629");
		vMessageText.setText(text);
	}

	/**
	 * Left empty; only page selection matters here.
	 */
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * Clears the adapter, records the page, logs a "category" event with the category's name, then
	 * refills. The index is stored before the lookup, so a bad index stays recorded when get
	 * throws.
	 */
	@Override
	public void onPageSelected(int pageIndex) {
		mMessageAdapter.clear();
		mSelectedPageIndex = pageIndex;
		EasyTracker easyTracker = EasyTracker.getInstance(MainActivity.getActivity());
		easyTracker.send(MapBuilder
				.createEvent("ui_action", "category",
						ContentXmlManager.getInstance().getListOfCategory().get(pageIndex).getName(), 1L).build());
		updateListView();
	}

	/**
	 * Only appends, so every caller clears the adapter first; without that, messages would pile up
	 * from earlier categories or favorites.
	 */
	private void updateListView() {
		Category category = ContentXmlManager.getInstance().getListOfCategory().get(mSelectedPageIndex);
		for (int i = 0; i < category.getMessages().size(); i++) {
			mMessageAdapter.add(category.getMessages().get(i));
		}
		mMessageAdapter.notifyDataSetChanged();
	}

	/**
	 * Back press goes up one level at a time: message view to list, favorites list to category
	 * list, and only then to the default behaviour that leaves the activity.
	 */
	@Override
	public void onBackPressed() {
		if (mInViewMessageMode) {
			mInViewMessageMode = false;
			vMessageLayout.setVisibility(View.GONE);
			vListView.setVisibility(View.VISIBLE);
			if (mInViewFavoriteMode) {
				vHeader.setVisibility(View.GONE);
			} else {
				vHeader.setVisibility(View.VISIBLE);
				vEmptyList.setVisibility(View.GONE);
				// Leaving a category message always opens AdActivity, whatever the counter says;
				// leaving a favorite does not.
				Intent intent = new Intent(this, AdActivity.class);
				startActivity(intent);
			}
		} else if (mInViewFavoriteMode) {
			mInViewFavoriteMode = false;
			vMessageLayout.setVisibility(View.GONE);
			vListView.setVisibility(View.VISIBLE);
			vHeader.setVisibility(View.VISIBLE);
			vEmptyList.setVisibility(View.GONE);
			// drop the favorite messages before showing the category again
			mMessageAdapter.clear();
			// Reloads the category at mSelectedPageIndex, which favorite mode left unchanged.
			updateListView();
		} else
			super.onBackPressed();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// EasyTracker's activityStart and activityStop are paired with onStart and onStop.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	/**
	 * A press tints the drawable with a color filter, and release or cancel removes it; other
	 * actions do nothing.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Views that are not ImageViews are ignored, though the return value is still false.
		if (v instanceof ImageView) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				ImageView view = (ImageView) v;
				// semi-transparent orange overlay (alpha 0xbb)
				view.getDrawable().setColorFilter(0xbbff4e00, PorterDuff.Mode.SRC_ATOP);
				view.invalidate();
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				ImageView view = (ImageView) v;
				// clear the overlay
				view.getDrawable().clearColorFilter();
				view.invalidate();
				break;
			}
			}
		}

		// Returning false leaves the event unconsumed, so each button's OnClickListener still
		// fires.
		return false;
	}

	/**
	 * Stops both tasks while paused; this relies on onResume having created mTimer.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mTimer.cancel();
		mTimer.purge();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A cancelled Timer cannot take new tasks, so every resume drops the old one and creates a
		// fresh Timer.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
		}
		mTimer = new Timer();
		// Prepares an ad at 20 s and then every 40 s (20, 60, 100 s…), half a period before each
		// opening tick. It reads the counter but never changes it.
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Timer runs tasks on its own background thread, so the work is posted to the UI
				// thread, where the taps also change the counter.
				MainActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mCountIntentAdActivity % 3 == 0) {
							AdActivity.createAdMob(MainActivity.this);
						}
					}

				});
			}
		}, mTime / 2, mTime);
		// Fires at mTime and then every mTime (40 s, 80 s…). It advances the same counter as list
		// taps, on the UI thread like them, so a tap shifts which tick opens AdActivity.
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				MainActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// With no taps, the counter reads 0, 1, 2, 3… on successive ticks, so
						// AdActivity opens at 40 s, 160 s, 280 s…. The counter is a field and is
						// not reset when the activity resumes.
						if (mCountIntentAdActivity % 3 == 0) {
							MainActivity.this.startActivity(new Intent(MainActivity.this, AdActivity.class));
						}
						mCountIntentAdActivity++;
					}

				});
			}
		}, mTime, mTime);
	}
}
