/*
 * Shows the activity_listpage layout under a "listpage" title with a back button; initView is
 * empty, so the screen holds only what the layout declares.
 */
package com.velnoria.tg.personal;

import android.os.Bundle;

import com.velnoria.tg.R;
import com.velnoria.tg.activity.BaseActivity;
import com.velnoria.tg.manager.TitleManager;

/**
 * 分页实现
 * 
 */
public class ListPageActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listpage);
		TitleManager.showTitle(this, null, R.string.listpage, true, 0, R.string.tv_back, 0);
		initView();
	}

	void initView() {
	}
}
