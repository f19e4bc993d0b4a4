/*
 * Shows a verification screen whose one button opens SetPwdActivity and finishes this screen, so
 * pressing back does not return here.
 */
package com.velnoria.tg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.velnoria.tg.R;
import com.velnoria.tg.manager.TitleManager;
import com.velnoria.tg.manager.UIManager;

/**
 * 
 * 类：验证
 * 
 */
public class VerificationActivity extends BaseActivity {

	private Button mButton;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before the base class onCreate runs.
		setContentView(R.layout.activity_verification);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.tv_verification, true, 0, R.string.tv_back, 0);
		initView();
		
	}

	void initView(){		
		mButton = (Button) findViewById(R.id.verify_bt);
		mButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				UIManager.switcher(VerificationActivity.this, SetPwdActivity.class);
				VerificationActivity.this.finish();
			}
		});
	}

}
