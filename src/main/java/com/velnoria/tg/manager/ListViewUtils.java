/*
 * Turns pull-up loading on or off for the wrapper and returns the expandable list inside it, so
 * callers set adapters on the inner view.
 */
package com.velnoria.tg.manager;

import android.app.Activity;

import com.velnoria.tg.pulltorefresh.PullToRefreshExListView;
import com.velnoria.tg.slidingexpand.library.ActionSlideExpandableListView;

public class ListViewUtils {

	/** 设置上拉加载，返回其中的可展开列表 */
	public static ActionSlideExpandableListView getExListView(PullToRefreshExListView ptfex,
			boolean pullLoad, Activity activity) {
		ptfex.setPullLoadEnabled(pullLoad);
		return ptfex.getRefreshableView();
	}
}
