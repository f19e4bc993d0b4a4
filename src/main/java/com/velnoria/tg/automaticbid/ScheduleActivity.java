/*
 * Shows a plan's progress figures taken from the intent extras: amount invested, investor count,
 * percent raised, full time, priority bid count and success rate.
 */
package com.velnoria.tg.automaticbid;

import android.os.Bundle;
import android.widget.TextView;

import com.velnoria.tg.R;
import com.velnoria.tg.activity.BaseActivity;
import com.velnoria.tg.manager.TitleManager;

import java.text.DecimalFormat;

public class ScheduleActivity extends BaseActivity{
	private TextView tittle;
	private TextView tv1;
	private TextView tv2;
	private TextView tv3;
	private TextView tv4;
	private TextView tv5;
	private TextView tv6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_schedule);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.xproject_performance, true, 0,R.string.tv_back, 0);
		initView();
		initdate();
	}

	private void initdate() {
		Bundle bundle=getIntent().getExtras();
		String title=bundle.getString("title").toString();
		tittle.setText(title);
		tv1.setText(bundle.getInt("has_invested_amount")+"元");
		tv2.setText(bundle.getInt("user_count")+"人");
		int amount=bundle.getInt("amount2");
		// The invested amount is scaled by 100 before dividing by the target, so the ratio is
		// already a percent; for example, 500 invested of 2000 gives 50000 / 2000 = 25.0, shown as
		// "25.00%".
		int hia=bundle.getInt("has_invested_amount")*100;		
		Float f=(float) hia/amount;
		// "##0.00" always prints two decimals and at least one integer digit, so 0.5 becomes
		// "0.50".
		DecimalFormat fnum  = new DecimalFormat("##0.00");
		String dd=fnum.format(f);
		tv3.setText(dd+"%");
		tv4.setText(bundle.getString("full_time2").toString());
		tv5.setText(bundle.getInt("priority_bid_count")+"次");
		// success_rate2 is read with get() and turned into text, so any stored type works as long
		// as its text parses as a float; for example, "87.5" is shown as "87.50%".
		String sr=bundle.get("success_rate2")+"";
		Float fs=Float.parseFloat(sr);
		String sd=fnum.format(fs);
		tv6.setText(sd+"%");
	}

	private void initView() {
		tittle=(TextView) findViewById(R.id.tittle);
		tv1=(TextView) findViewById(R.id.tv_1);
		tv2=(TextView) findViewById(R.id.tv_2);
		tv3=(TextView) findViewById(R.id.tv_3);
		tv4=(TextView) findViewById(R.id.tv_4);
		tv5=(TextView) findViewById(R.id.tv_5);
		tv6=(TextView) findViewById(R.id.tv_6);
	}

}
