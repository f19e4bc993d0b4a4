/*
 * Two-page PagerAdapter whose pages are the ListViews in lists. A subclass must fill both entries
 * before the pager asks for a page.
 */
package com.velnoria.tg.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * 两页的PagerAdapter，每页是一个ListView
 */
public abstract class ListPagerAdapter extends PagerAdapter {
	protected ListView[] lists = new ListView[2];

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page object is the ListView itself, so a view matches only by identity.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The same ListView is added again each time it comes into range. destroyItem removes it
		// first, so it never has two parents.
		container.addView(lists[position]);
		return lists[position];
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
