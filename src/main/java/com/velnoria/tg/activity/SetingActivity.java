/*
 * Settings screen with a single entry. Tapping the gesture row opens gesture-password setup for a
 * logged-in user and the login screen otherwise.
 */
package com.velnoria.tg.activity;

import android.os.Bundle;
import android.view.View;

import com.velnoria.tg.BaseApplication;
import com.velnoria.tg.R;
import com.velnoria.tg.manager.TitleManager;
import com.velnoria.tg.manager.UIManager;
import com.velnoria.tg.personal.Login1Activity;

/**
 * 应用设置：修改手势密码
 */
public class SetingActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_seting);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.info_seting_title, true, 0, R.string.tv_back, 0);
		findViewById(R.id.info_seting_gesture).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Login state is read at click time, so logging in and coming back takes effect without
		// recreating this screen.
		if (BaseApplication.getInstance().getUser_2().isLogged()) {
			UIManager.switcher(this, GuideGesturePasswordActivity.class);
		} else {
			UIManager.switcher(this, Login1Activity.class);
		}
	}
}
