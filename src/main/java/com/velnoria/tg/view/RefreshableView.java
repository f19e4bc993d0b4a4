package com.velnoria.tg.view;

import android.content.Context;
import android.util.AttributeSet;

import com.velnoria.tg.pulltorefresh.PullToRefreshScrollView;

/** A scroll view refreshed by pulling it down; finishRefresh() hides the header again. */
public class RefreshableView extends PullToRefreshScrollView {

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void finishRefresh() {
		onPullDownRefreshComplete();
	}
}
