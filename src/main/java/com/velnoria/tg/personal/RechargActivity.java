package com.velnoria.tg.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.velnoria.tg.BaseApplication;
import com.velnoria.tg.R;
import com.velnoria.tg.activity.BaseActivity;
import com.velnoria.tg.manager.TitleManager;
import com.velnoria.tg.manager.ToastManager;

/**
 * 充值：输入金额，选择连连支付(AuthActivity)或京东支付(JDPayActivity)
 */
public class RechargActivity extends BaseActivity implements View.OnClickListener {
	private EditText money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_recharg);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.recharge, true, 0, R.string.tv_back, 0);
	}

	@Override
	protected void findViews() {
		super.findViews();
		money = (EditText) findViewById(R.id.inv_recharge_money);
		findViewById(R.id.inv_recharge_lianlian).setOnClickListener(this);
		findViewById(R.id.inv_recharge_jd).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String m = money.getText().toString().trim();
		if (TextUtils.isEmpty(m)) {
			ToastManager.showShort(this, getString(R.string.inv_recharge_hint));
			return;
		}
		Intent it = new Intent(this, v.getId() == R.id.inv_recharge_jd ? JDPayActivity.class : AuthActivity.class);
		it.putExtra("money", m);
		it.putExtra("userId", BaseApplication.getInstance().getUser_2().getId());
		startActivity(it);
	}

	@Override
	public void finish() {
		super.finish();
		// 通知刷新用户信息
		sendBroadcast(new Intent("com.velnoria.tg.refresh_user"));
	}
}
