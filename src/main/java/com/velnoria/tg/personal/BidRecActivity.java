/*
 * Shows the borrower records screen, setting the layout before BaseActivity.onCreate runs and then
 * showing a title with a back button.
 */
package com.velnoria.tg.personal;

import android.os.Bundle;

import com.velnoria.tg.R;
import com.velnoria.tg.activity.BaseActivity;
import com.velnoria.tg.manager.TitleManager;

public class BidRecActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_bidrec);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.borrower_records_bill_title, true, 0,R.string.tv_back, 0);


	}
	@Override
	protected void init() {
		super.init();

	}

}
