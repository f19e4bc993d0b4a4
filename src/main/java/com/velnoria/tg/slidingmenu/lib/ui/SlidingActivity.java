package com.velnoria.tg.slidingmenu.lib.ui;

import com.velnoria.tg.activity.BaseActivity;
import com.velnoria.tg.slidingmenu.lib.SlidingMenu;

/** An activity whose content slides over a menu set with setBehindContentView. */
public class SlidingActivity extends BaseActivity {

	private SlidingMenu mSlidingMenu;

	public SlidingMenu getSlidingMenu() {
		if (mSlidingMenu == null) {
			mSlidingMenu = new SlidingMenu(this);
			super.setContentView(mSlidingMenu);
		}
		return mSlidingMenu;
	}

	@Override
	public void setContentView(int layoutResID) {
		getSlidingMenu().setContent(getLayoutInflater().inflate(layoutResID, null));
	}

	public void setBehindContentView(int layoutResID) {
		getSlidingMenu().setMenu(getLayoutInflater().inflate(layoutResID, null));
	}
}
