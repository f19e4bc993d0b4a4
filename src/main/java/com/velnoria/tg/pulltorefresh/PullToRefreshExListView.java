package com.velnoria.tg.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.velnoria.tg.slidingexpand.library.ActionSlideExpandableListView;

public class PullToRefreshExListView extends PullToRefreshBase<ActionSlideExpandableListView> {

	public PullToRefreshExListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ActionSlideExpandableListView createRefreshableView(Context context) {
		return new ActionSlideExpandableListView(context);
	}
}
