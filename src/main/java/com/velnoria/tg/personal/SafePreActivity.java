/*
 * Shows a static page from activity_safepre, then sets a title bar from activity_safepre with
 * tv_back as the back label through TitleManager.
 */
package com.velnoria.tg.personal;

import android.os.Bundle;

import com.velnoria.tg.R;
import com.velnoria.tg.activity.BaseActivity;
import com.velnoria.tg.manager.TitleManager;

/**
 * 安全保证
 */
public class SafePreActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_safepre);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.activity_safepre, true, 0, R.string.tv_back, 0);
	}

}
