/*
 * Hosts the security-email screen. ComAsk.getEmailStatus puts the current email in the message's
 * Bundle, and SecurityPhoneActivity.showFragment chooses the view-and-change fragment or the set
 * fragment, tagged as EMAIL.
 */
package com.velnoria.tg.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.velnoria.tg.R;
import com.velnoria.tg.engine.ComAsk;
import com.velnoria.tg.fragment.PhomailFragment;
import com.velnoria.tg.manager.TitleManager;

/**
 * 安全邮箱：已设置时显示（未激活可发激活邮件）并可修改，未设置时直接设置
 */
public class SecurityEmailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_security_host);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.acct_security_email_title, true, 0, R.string.tv_back, 0);
		ComAsk.getEmailStatus(this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Reuses the phone screen's decision, so both screens treat an empty or "null"
				// PhoMail the same way.
				SecurityPhoneActivity.showFragment(SecurityEmailActivity.this, msg.getData(), PhomailFragment.EMAIL);
			}
		});
	}
}
