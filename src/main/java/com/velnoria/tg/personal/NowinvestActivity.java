/*
 * Shows an investment menu with five entries under the tv_newborrow title, using the
 * activity_newborrow layout. initView wires each entry's text view to this activity, and onClick
 * opens the matching screen through UIManager.switcher. Nothing is fetched or stored; the screen
 * only routes taps.
 */
package com.velnoria.tg.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velnoria.tg.R;
import com.velnoria.tg.activity.BaseActivity;
import com.velnoria.tg.activity.BidRecordsActivity;
import com.velnoria.tg.activity.CollectingBillActivity;
import com.velnoria.tg.activity.CompleteBillActivity;
import com.velnoria.tg.activity.FinancialBillsActivity;
import com.velnoria.tg.automaticbid.IntelligenceAccunt;
import com.velnoria.tg.manager.TitleManager;
import com.velnoria.tg.manager.UIManager;

public class NowinvestActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private TextView mTvProfile,mTvProfessor;
	private TextView mTvTeam;
	private TextView mJob;
	private TextView mTvJoin,mtv_relations;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newborrow);
		TitleManager.showTitle(this, null, R.string.tv_newborrow, true, 0,
				R.string.tv_back, 0);
		initView();
	}

	/**
	 * Uses the same ids as the borrow menu's first five entries, but onClick maps them to
	 * investment screens. Each view found here must also be registered, or its case never runs.
	 */
	private void initView() {

		mTvProfile = (TextView) findViewById(R.id.tv_profile);
		mTvProfile.setOnClickListener(this);
		mTvTeam = (TextView) findViewById(R.id.tv_team);
		mTvTeam.setOnClickListener(this);
		mJob = (TextView) findViewById(R.id.tv_job);
		mJob.setOnClickListener(this);
		mTvJoin = (TextView) findViewById(R.id.tv_join);
		mTvJoin.setOnClickListener(this);
		mtv_relations=(TextView)findViewById(R.id.tv_relations);
		mtv_relations.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// tv_profile opens FinancialBillsActivity, tv_team BidRecordsActivity, tv_job
		// IntelligenceAccunt from the automaticbid package, tv_join CollectingBillActivity and
		// tv_relations CompleteBillActivity.
		switch (v.getId()) {
		case R.id.tv_profile:
			UIManager.switcher(NowinvestActivity.this,
					FinancialBillsActivity.class);
			
			break;

		case R.id.tv_team:
			UIManager.switcher(NowinvestActivity.this,
					BidRecordsActivity.class);
			
			break;
		case R.id.tv_job:
			UIManager.switcher(NowinvestActivity.this,
					IntelligenceAccunt.class);
			
			break;
		case R.id.tv_join:
			UIManager.switcher(NowinvestActivity.this,
					CollectingBillActivity.class);
			
			break;
		case R.id.tv_relations:
			UIManager.switcher(NowinvestActivity.this,
					CompleteBillActivity.class);
			
			break;
		}
	}
}
