package com.velnoria.tg.personal;

import android.os.Bundle;

import com.velnoria.tg.R;
import com.velnoria.tg.activity.BaseActivity;
import com.velnoria.tg.manager.TitleManager;

/**
 * 新手指引
 */
public class NewbieActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_newbie);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.info_newbie_title, true, 0, R.string.tv_back, 0);
	}
}
