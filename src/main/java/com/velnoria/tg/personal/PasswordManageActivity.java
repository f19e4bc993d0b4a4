/*
 * Shows a password and security menu. findViews looks up five entry rows and the back button,
 * setListener registers this activity on all six, and onClick routes each to its screen or closes
 * the activity. findViews has to run before setListener, which uses the views it stores.
 */
package com.velnoria.tg.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.velnoria.tg.R;
import com.velnoria.tg.activity.AlterTranpwActivity;
import com.velnoria.tg.activity.BaseActivity;
import com.velnoria.tg.activity.GuideGesturePasswordActivity;
import com.velnoria.tg.activity.SecurityAnsActivity;
import com.velnoria.tg.activity.SecurityPhoneActivity;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.manager.UIManager;

public class PasswordManageActivity extends BaseActivity implements
		View.OnClickListener {
	private View mLoginPwdTv, mDealTv, mAppTv, mProtecteTv,mphoneTv;
	private Button mBackBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so it is in place before anything the base
		// class does during creation.
		setContentView(R.layout.activity_password_manage);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Opens the given activity class with a plain intent and no extras.
	 */
	public <T extends Activity> void start(Class<T> clazz) {
		startActivity(new Intent(this, clazz));
	}

	@Override
	protected void findViews() {
		mLoginPwdTv = findViewById(R.id.act_pmanage_login_fl);
		mDealTv = findViewById(R.id.act_pmange_deal_fl);
		mAppTv = findViewById(R.id.act_pmange_app_fl);
		mProtecteTv = findViewById(R.id.act_pmange_protecte_fl);
		mphoneTv=findViewById(R.id.act_phone_fl);
		mBackBtn = (Button) findViewById(R.id.icon_back_btn);

	}

	@Override
	protected void setListener() {
		mLoginPwdTv.setOnClickListener(this);
		mDealTv.setOnClickListener(this);
		mAppTv.setOnClickListener(this);
		mProtecteTv.setOnClickListener(this);
		mphoneTv.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon_back_btn:
			finish();
			break;
		// The login-password row checks connectivity first. With no network it shows a toast and
		// stays; otherwise it opens FindPasswordActivity from this package.
		case R.id.act_pmanage_login_fl:
			if (!DataHandler.isNetworkConnected(this)) {
				Toast.makeText(this, "请检查网络连接", Toast.LENGTH_SHORT).show();
				break;
			}
			start(FindPasswordActivity.class);
			break;
		case R.id.act_pmange_deal_fl:
			Intent intent = new Intent();
			intent.setClass(this, AlterTranpwActivity.class);
			// Unlike the other rows, the transaction-password screen is started for a result,
			// under request code 1536.
			startActivityForResult(intent, 1536);
			break;
		case R.id.act_pmange_protecte_fl:
			start(SecurityAnsActivity.class);
			break;
		case R.id.act_phone_fl:
			UIManager.switcher(PasswordManageActivity.this, SecurityPhoneActivity.class);
			break;
		case R.id.act_pmange_app_fl:
			UIManager.switcher(PasswordManageActivity.this,
					GuideGesturePasswordActivity.class);
			break;
		}

	}
}
