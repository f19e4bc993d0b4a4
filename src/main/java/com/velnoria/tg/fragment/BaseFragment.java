/*
 * Base for fragments that find their views in the host activity: the host is kept at attach time,
 * and subclasses override the two empty hooks.
 */
package com.velnoria.tg.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.velnoria.tg.pulltorefresh.PullToRefreshBase;
import com.velnoria.tg.pulltorefresh.PullToRefreshListView;

/**
 * 视图加入Activity后(onActivityCreated)依次调用findViews、init，视图通过fa查找。
 */
public class BaseFragment extends Fragment {

	protected FragmentActivity fa;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a FragmentActivity, or this cast throws.
		fa = (FragmentActivity) activity;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findViews();
		init();
	}

	protected void findViews() {
	}

	public void init() {
	}

	/**
	 * Looks resId up in the activity, not in the fragment's own view, turns on pull-up loading and
	 * sets refreshListener; usable from the hooks once fa is set.
	 */
	public PullToRefreshListView initPullRefresh(int resId, PullToRefreshBase.OnRefreshListener<ListView> refreshListener) {
		PullToRefreshListView pullRefresh = (PullToRefreshListView) fa.findViewById(resId);
		pullRefresh.setPullLoadEnabled(true);
		pullRefresh.setOnRefreshListener(refreshListener);
		return pullRefresh;
	}
}
