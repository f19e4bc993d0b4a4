/*
 * Hosts the trade-password recovery flow. It starts with Findtpd1Fragment in findTransPW mode
 * inside sliding_view.
 */
package com.velnoria.tg.activity;

import android.os.Bundle;

import com.velnoria.tg.R;
import com.velnoria.tg.fragment.Findtpd1Fragment;
import com.velnoria.tg.manager.TitleManager;

/**
 * 找回交易密码：手机验证 → 安全问题 → 设置新交易密码 → 完成
 */
public class FindTransitonPWActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_security_host);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.acct_find_trans_title, true, 0, R.string.tv_back, 0);
		// Runs only on first creation. After the activity is recreated, the fragment manager
		// restores the existing fragment, so adding it again would stack a duplicate.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.sliding_view, Findtpd1Fragment.getNewInstance(Findtpd1Fragment.findTransPW)).commit();
		}
	}
}
