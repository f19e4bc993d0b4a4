/*
 * Finance toolbox screen whose only entry, the calculator row, opens FinancialCalclateActivity.
 */
package com.velnoria.tg.activity;

import android.os.Bundle;
import android.view.View;

import com.velnoria.tg.R;
import com.velnoria.tg.manager.TitleManager;
import com.velnoria.tg.manager.UIManager;
import com.velnoria.tg.personal.FinancialCalclateActivity;

/**
 * 理财工具箱
 */
public class ToolkitActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_toolkit);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.info_toolkit_title, true, 0, R.string.tv_back, 0);
		findViewById(R.id.info_toolkit_calc).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the calculator view is given this listener, so the clicked view is not checked.
		UIManager.switcher(this, FinancialCalclateActivity.class);
	}
}
