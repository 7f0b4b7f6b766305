/*
 * Gives the tab strip its page count and titles by reading ContentXmlManager's category list on
 * every call, so the pager follows that list without keeping a copy. Each page is a blank View
 * that is added on instantiate and removed on destroy. isViewFromObject compares by identity
 * because the View itself is the key object.
 */
package com.sytetor.eidmessages.controllers.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.sytetor.eidmessages.controllers.managers.ContentXmlManager;

/**
 * One page per category, titled with its name. The pages are empty: the tabs drive the
 * messages list of MainActivity.
 */
public class MessagesPagerAdapter extends PagerAdapter {

	@Override
	public int getCount() {
		// The count is read live, so after the list changes the pager needs notifyDataSetChanged
		// before it sees the new size.
		return ContentXmlManager.getInstance().getListOfCategory().size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return ContentXmlManager.getInstance().getListOfCategory().get(position).getName();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = new View(container.getContext());
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
