package com.velnoria.tg.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velnoria.tg.R;
import com.velnoria.tg.activity.AccountInfoActivity;
import com.velnoria.tg.activity.AccountSecurityActivity;
import com.velnoria.tg.activity.BaseActivity;
import com.velnoria.tg.activity.EnAbleUserActivity;
import com.velnoria.tg.engine.ComAsk;
import com.velnoria.tg.entity.User;
import com.velnoria.tg.manager.TitleManager;
import com.velnoria.tg.manager.UIManager;

/**
 * 个人信息：基本资料、账户安全、密码管理、邮箱激活
 */
public class PersonalInformationActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_personal_information);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.acct_personal_info_title, true, 0, R.string.tv_back, 0);
		User user = ComAsk.getUser(this);
		((TextView) findViewById(R.id.personal_info_name)).setText(user.getUsername());
		findViewById(R.id.personal_info_base).setOnClickListener(this);
		findViewById(R.id.personal_info_security).setOnClickListener(this);
		findViewById(R.id.personal_info_password).setOnClickListener(this);
		View activate = findViewById(R.id.personal_info_email);
		// 有邮箱但未激活时才显示激活入口
		if (user.isHasEmail() && !user.isEmailVerified()) {
			activate.setVisibility(View.VISIBLE);
			activate.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_info_base:
			UIManager.switcher(this, AccountInfoActivity.class);
			break;
		case R.id.personal_info_security:
			UIManager.switcher(this, AccountSecurityActivity.class);
			break;
		case R.id.personal_info_password:
			UIManager.switcher(this, PasswordManageActivity.class);
			break;
		case R.id.personal_info_email:
			UIManager.switcher(this, EnAbleUserActivity.class);
			break;
		}
	}
}
