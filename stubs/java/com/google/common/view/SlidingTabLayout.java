// Stand-in for the SlidingTabLayout tab strip that the app was built with: a small working tab strip
// written for this project. One tab per page of a ViewPager, titled by the adapter's getPageTitle.
package com.google.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SlidingTabLayout extends HorizontalScrollView {

	private final LinearLayout mTabStrip;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mViewPagerPageChangeListener;
	private int mTabTitleColor = Color.WHITE;
	private int mSelectedIndicatorColor = Color.DKGRAY;
	private int mSelectedPosition = -1;

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		mTabStrip = new LinearLayout(context);
		mTabStrip.setOrientation(LinearLayout.HORIZONTAL);
		mTabStrip.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
		addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	/**
	 * Right to left lines the tabs up from the strip's right edge; their order stays.
	 */
	public void setIsLeftToRight(boolean isLeftToRight) {
		mTabStrip.setGravity((isLeftToRight ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL);
	}

	/**
	 * Colour of the titles of the tabs that setViewPager makes.
	 */
	public void setTabTitleColor(int color) {
		mTabTitleColor = color;
	}

	public void setSelectedIndicatorColors(int color) {
		mSelectedIndicatorColor = color;
		markSelectedTab(mSelectedPosition);
	}

	public void setDividerColors(int color) {
		GradientDrawable divider = new GradientDrawable();
		divider.setColor(color);
		divider.setSize((int) (2 * getResources().getDisplayMetrics().density), 1);
		mTabStrip.setDividerDrawable(divider);
	}

	/**
	 * Receives every page change of the ViewPager, after the strip has followed it.
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mViewPagerPageChangeListener = listener;
	}

	/**
	 * A null ViewPager throws here, where Google's sample SlidingTabLayout accepts null and just
	 * leaves the strip empty.
	 */
	public void setViewPager(ViewPager viewPager) {
		mTabStrip.removeAllViews();
		mViewPager = viewPager;
		viewPager.setOnPageChangeListener(new InternalViewPagerListener());
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(viewPager.getAdapter().getPageTitle(i));
			tab.setTextColor(mTabTitleColor);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, padding / 2, padding, padding / 2);
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(position);
				}
			});
			mTabStrip.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		markSelectedTab(viewPager.getCurrentItem());
	}

	private void markSelectedTab(int position) {
		mSelectedPosition = position;
		for (int i = 0; i < mTabStrip.getChildCount(); i++) {
			// The whole tab background is coloured, where the sample strip draws a thin bar under
			// the selected tab.
			mTabStrip.getChildAt(i).setBackgroundColor(i == position ? mSelectedIndicatorColor : Color.TRANSPARENT);
		}
		final View selectedTab = mTabStrip.getChildAt(position);
		if (selectedTab != null) {
			post(new Runnable() {
				@Override
				public void run() {
					smoothScrollTo(selectedTab.getLeft(), 0);
				}
			});
		}
	}

	private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {

		/**
		 * Only passed on: the highlight jumps at onPageSelected, whereas the sample strip slides
		 * its indicator and scrolls along with the swipe offset.
		 */
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (mViewPagerPageChangeListener != null) {
				mViewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			markSelectedTab(position);
			if (mViewPagerPageChangeListener != null) {
				mViewPagerPageChangeListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (mViewPagerPageChangeListener != null) {
				mViewPagerPageChangeListener.onPageScrollStateChanged(state);
			}
		}
	}
}
