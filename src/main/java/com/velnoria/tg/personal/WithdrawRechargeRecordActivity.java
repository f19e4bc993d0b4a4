/*
 * Sets up a screen for recharge and withdrawal records. It inflates the layout, sets the title
 * through TitleManager and keeps the PullToRefreshListView in lv_record. It also constructs a
 * WithdrawRecharRecordAdapter with the application context.
 */
package com.velnoria.tg.personal;

import android.os.Bundle;

import com.velnoria.tg.R;
import com.velnoria.tg.activity.BaseActivity;
import com.velnoria.tg.manager.TitleManager;
import com.velnoria.tg.personal.adapter.WithdrawRecharRecordAdapter;
import com.velnoria.tg.pulltorefresh.PullToRefreshListView;

public class WithdrawRechargeRecordActivity extends BaseActivity{
	private PullToRefreshListView lv_record;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw_recharge_record);
		TitleManager.showTitle(this, null, 0, true,
				0, R.string.account_detail_recharge_withdraw_record, 0);
		
		lv_record = (PullToRefreshListView) findViewById(R.id.lv_withdraw_racharge_record);
		new WithdrawRecharRecordAdapter(getApplicationContext());
		
	}
}
