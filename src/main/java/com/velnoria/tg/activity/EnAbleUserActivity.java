/*
 * Shows the account activation screen and greets the logged-in user by name. It asks ComAsk for
 * the registered email and fills it in when the Handler receives the "PhoMail" value. A button
 * lets the user request an activation email.
 */
package com.velnoria.tg.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.velnoria.tg.BaseApplication;
import com.velnoria.tg.R;
import com.velnoria.tg.engine.ComAsk;
import com.velnoria.tg.manager.TitleManager;

/**
 * 账户激活界面
 * 
 */
public class EnAbleUserActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_enable_user);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.tv_enable_user, true, 0, R.string.tv_back, 0);
		BaseApplication ba = (BaseApplication) getApplication();
		TextView tt = (TextView) findViewById(R.id.user_name);
			tt.setText("尊敬的会员" + ba.getUser_2().getUsername());
		ComAsk.getEmailStatus(this, new Handler() {
			public void handleMessage(android.os.Message msg) {
				String email = msg.getData().getString("PhoMail");
				TextView tv = (TextView) findViewById(R.id.email);
				tv.setText("注册邮箱:" + email);
			};

		});
			findViewById(R.id.bn_activate).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Sends the request, then hides and disables the button, so the email can be requested
		// only once per visit to this screen.
		ComAsk.getSendActEmail(this);
		findViewById(R.id.bn_activate).setVisibility(View.GONE);
		findViewById(R.id.bn_activate).setClickable(false);
		
	}

}
