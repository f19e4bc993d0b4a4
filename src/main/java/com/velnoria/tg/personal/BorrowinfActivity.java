/*
 * Shows a bid user's details that arrive as string extras from the previous screen. The name is
 * masked, and the id number and mobile flag become verified or unverified labels. The other values
 * are shown as given, with the currency unit added to amounts. The name, id_number and
 * is_mobile_verified extras must be present, because their values are dereferenced.
 */
package com.velnoria.tg.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velnoria.tg.R;
import com.velnoria.tg.activity.BaseActivity;
import com.velnoria.tg.manager.TitleManager;

import java.util.Map;

/**
 * 投标用户信息
 * 
 * */
public class BorrowinfActivity extends BaseActivity implements View.OnClickListener {

	private Map<String, Object> mData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_borrowinf);
		TitleManager.showTitle(this, null, R.string.tv_borrowinfor, true, 0, R.string.tv_back, 0);
		initView();
	}

	private void initView() {
		// 接收上个页面的传的值
		String n = this.getIntent().getExtras().getString("name");
		String in = this.getIntent().getExtras().getString("id_number");
		String imv = this.getIntent().getExtras().getString("is_mobile_verified");
		String rt = this.getIntent().getExtras().getString("user_account");
		String sbn = this.getIntent().getExtras().getString("SuccessBorrowNum");
		String nrn = this.getIntent().getExtras().getString("NormalRepaymentNum");
		String ort = this.getIntent().getExtras().getString("OverdueRepamentNum");
		String rsa = this.getIntent().getExtras().getString("reimbursementAmount");
		String ba = this.getIntent().getExtras().getString("BorrowingAmount");
		String fb = this.getIntent().getExtras().getString("FinancialBidNum");
		String pa = this.getIntent().getExtras().getString("paymentAmount");

		TextView t1 = (TextView) this.findViewById(R.id.tv_name11);
		TextView t2 = (TextView) this.findViewById(R.id.tv_name22);
		TextView t3 = (TextView) this.findViewById(R.id.tv_name33);
		TextView t4 = (TextView) this.findViewById(R.id.tv_name44);
		TextView t5 = (TextView) this.findViewById(R.id.tv_name55);
		TextView t6 = (TextView) this.findViewById(R.id.tv_name66);
		TextView t7 = (TextView) this.findViewById(R.id.tv_name77);
		TextView t8 = (TextView) this.findViewById(R.id.tv_name88);
		TextView t9 = (TextView) this.findViewById(R.id.tv_name99);
		TextView t10 = (TextView) this.findViewById(R.id.tv_name1010);
		TextView t11 = (TextView) this.findViewById(R.id.tv_name111111);

		// Names of 3 to 10 characters keep their first two characters plus four stars, so "abcde"
		// becomes "ab****".
		if (n.length() == 3) {
			n = n.substring(0, 2) + "****";
			t1.setText(n);
		} else if (n.length() == 4) {
			n = n.substring(0, 2) + "****";
			t1.setText(n);
		} else if (n.length() > 4 && n.length() < 11) {
			n = n.substring(0, 2) + "****";
			t1.setText(n);
		} else if (n.length() == 11) {

			n = n.substring(0, 3) + "****" + n.substring(7, 11);
			t1.setText(n);
		}

		// Only the length of id_number is checked: any value longer than 10 characters counts as
		// verified.
		if (in.length() > 10) {
			t2.setText("已认证");
		} else {
			t2.setText("未认证");
		}

		// Only the exact string "1" counts as a verified mobile; any other value, including
		// "true", shows as unverified.
		if (imv.equals("1")) {
			t3.setText("已认证");
		} else {
			t3.setText("未认证");
		}
		// The amounts get "元" appended, while the counts in t5, t6, t7 and t10 are shown bare.
		t4.setText(rt + "元");
		t5.setText(sbn);
		t6.setText(nrn);
		t7.setText(ort);
		t8.setText(rsa + "元");
		t9.setText(ba + "元");
		t10.setText(fb);
		t11.setText(pa + "元");
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

}
