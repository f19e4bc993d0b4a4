/*
 * Shows a menu of seven bid-related entries. Each text view in the activity_projeckmanager layout
 * registers this activity as its click listener, and onClick maps the view id to the screen to
 * open through UIManager.switcher. No state is kept between clicks.
 */
package com.velnoria.tg.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velnoria.tg.R;
import com.velnoria.tg.activity.AuditBidActivity;
import com.velnoria.tg.activity.BaseActivity;
import com.velnoria.tg.activity.BorrowBillActivity;
import com.velnoria.tg.activity.CallBidActivity;
import com.velnoria.tg.activity.PayBidActivity;
import com.velnoria.tg.activity.SuccessBidActivity;
import com.velnoria.tg.manager.TitleManager;
import com.velnoria.tg.manager.UIManager;

public class NowborrowActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private TextView mTvProfile,mTvProfessor;
	private TextView mTvTeam;
	private TextView mJob;
	private TextView mTvJoin,mtv_relations,mtv_full,mtv_fail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_projeckmanager);
		TitleManager.showTitle(this, null, R.string.tv_projectmanager, true,
				0, R.string.tv_back, 0);
		initView();
	}

	/**
	 * Every entry must be both found and registered here. A view not registered here never reaches
	 * onClick, and an id with no case in the switch does nothing when tapped.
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
		mtv_full=(TextView)findViewById(R.id.tv_full);
		mtv_full.setOnClickListener(this);
		mtv_fail=(TextView)findViewById(R.id.tv_fail);
		mtv_fail.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Each id maps to one screen: tv_profile to BorrowBillActivity, tv_team to
		// AuditBidActivity, tv_job to CallBidActivity, tv_join to PayBidActivity, tv_relations to
		// SuccessBidActivity, tv_full to FullBidActivity and tv_fail to FailBidActivity. The last
		// two come from this package without imports.
		switch (v.getId()) {
		case R.id.tv_profile:
			UIManager.switcher(NowborrowActivity.this,
					BorrowBillActivity.class);
			
			break;

		case R.id.tv_team:
			UIManager.switcher(NowborrowActivity.this,
					AuditBidActivity.class);
			
			break;
		case R.id.tv_job:
			UIManager.switcher(NowborrowActivity.this,
					CallBidActivity.class);
			
			break;
		case R.id.tv_join:
			UIManager.switcher(NowborrowActivity.this,
					PayBidActivity.class);
			
			break;
		case R.id.tv_relations:
			UIManager.switcher(NowborrowActivity.this,
					SuccessBidActivity.class);
			
			break;
		case R.id.tv_full:
			UIManager.switcher(NowborrowActivity.this,
					FullBidActivity.class);
			
			break;
		case R.id.tv_fail:
			UIManager.switcher(NowborrowActivity.this,
					FailBidActivity.class);
			
			break;
		}
	}
}
