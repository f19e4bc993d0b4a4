/*
 * Shows the FAQ layout under a title bar with a back label. initView and initdate are empty, so
 * the layout alone supplies the page's content.
 */
package com.velnoria.tg.automaticbid;

import android.os.Bundle;

import com.velnoria.tg.R;
import com.velnoria.tg.activity.BaseActivity;
import com.velnoria.tg.manager.TitleManager;

/**
 * 常见问题页面
 * 
 */
public class FAQActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_faq);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(FAQActivity.this, null, R.string.question, true,
				0, R.string.tv_back, 0);
		initView();
		initdate();

	}

	private void initdate() {

	}

	private void initView() {
	}
}
