/*
 * Hosts the security-phone screen and holds the choice that the email screen shares. The status
 * handler passes its Bundle to showFragment. showFragment swaps in a set fragment when nothing is
 * bound, and otherwise a display fragment built from that same Bundle.
 */
package com.velnoria.tg.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.velnoria.tg.R;
import com.velnoria.tg.engine.ComAsk;
import com.velnoria.tg.fragment.PhomailFragment;
import com.velnoria.tg.fragment.PhomailSetFragment;
import com.velnoria.tg.manager.TitleManager;

/**
 * 安全手机：已绑定时显示并可修改，未绑定时直接设置
 */
public class SecurityPhoneActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_security_host);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.acct_security_phone_title, true, 0, R.string.tv_back, 0);
		ComAsk.getPhoneStatus(this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				showFragment(SecurityPhoneActivity.this, msg.getData(), PhomailFragment.PHONE);
			}
		});
	}

	/**
	 * PhoMail为空（或"null"）表示尚未设置，否则显示已设置的号码/邮箱
	 */
	static void showFragment(BaseActivity act, Bundle bun, String type) {
		String pm = bun.getString("PhoMail");
		Fragment f;
		// A literal "null" string is treated the same as a missing or empty value.
		if (TextUtils.isEmpty(pm) || "null".equals(pm)) {
			f = PhomailSetFragment.getNewInstance(type);
		} else {
			// The status Bundle itself becomes the fragment's arguments, with TYPE added so one
			// fragment class can tell phone from email.
			bun.putString("TYPE", type);
			f = PhomailFragment.getNewInstance(bun);
		}
		act.getSupportFragmentManager().beginTransaction().replace(R.id.sliding_view, f).commit();
	}
}
