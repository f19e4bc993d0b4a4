/*
 * Hosts the security-question screen. ComAsk reports whether a question is already set, and the
 * handler then puts either the answer-the-old-question fragment or the set-question fragment into
 * the sliding_view container.
 */
package com.velnoria.tg.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.velnoria.tg.R;
import com.velnoria.tg.engine.ComAsk;
import com.velnoria.tg.fragment.Findtpd2Fragment;
import com.velnoria.tg.fragment.SecQueSetFragment;
import com.velnoria.tg.manager.TitleManager;

/**
 * 安全问题：已设置时先回答原问题再重设，未设置时直接设置；设置成功返回RESULT_OK
 */
public class SecurityAnsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_security_host);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.acct_security_ans_title, true, 0, R.string.tv_back, 0);
		ComAsk.getSecurityQues(this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// msg.obj is unboxed as a Boolean. True means a question exists, so the user must
				// answer it before resetting it.
				Fragment f = (Boolean) msg.obj ? Findtpd2Fragment.getNewInstance(Findtpd2Fragment.securityAns)
						: SecQueSetFragment.getNewInstance(null);
				getSupportFragmentManager().beginTransaction().replace(R.id.sliding_view, f).commit();
			}
		});
	}
}
