/*
 * Base for the pages of the flow hosted by FindPasswordActivity; it keeps the activity and each
 * page's root view for child lookups.
 */
package com.velnoria.tg.personal.pager;

import android.view.View;

import com.velnoria.tg.personal.FindPasswordActivity;

public abstract class BasePager {
	protected FindPasswordActivity mActivity;
	private View mRootView;

	public BasePager(FindPasswordActivity activity, View view) {
		mActivity = activity;
		mRootView= view;
		// This runs before subclass field initializers, so initViews must not rely on them.
		initViews();
	}

	@SuppressWarnings("unchecked")
	protected  <T> T findView(int id) {
		return (T) mRootView.findViewById(id);
	}

	abstract protected void initViews();

}
