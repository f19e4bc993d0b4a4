/*
 * Shows a borrowing product's terms parsed from the JSON in the "info" extra, then forwards to
 * PubBorrowActivity with the product id and limit range. The nine view ids in ids are filled by
 * index from the nine strings in sg, so both arrays must keep the same length and order.
 */
package com.velnoria.tg.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.velnoria.tg.R;
import com.velnoria.tg.entity.BorrowProductDetails;
import com.velnoria.tg.manager.TitleManager;

import org.json.JSONArray;

public class ProductDescripActivity extends Activity implements View.OnClickListener {
	private String limitRange;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_des);
		TitleManager.showTitle(this, null, R.string.tv_borrow_miaoshu, true, 0, R.string.back,R.string.publish_borrow);
		int[] ids = new int[] { R.id.cptd, R.id.shrq, R.id.edfw, R.id.dkll,R.id.dkqx, R.id.tbsj, R.id.shsj, R.id.hkfs, R.id.sxf };
		String info = getIntent().getStringExtra("info");

		try {
			BorrowProductDetails bp = JSON.parseObject(info, BorrowProductDetails.class);
			// repayWay holds JSON array text; each entry's "name" is joined with a trailing space.
			JSONArray jay = new JSONArray(bp.getRepayWay());
			StringBuilder buid = new StringBuilder("");
			for (int i = 0; i < jay.length(); i++) {
				buid.append(jay.getJSONObject(i).getString("name") + " ");
			}
			// loanRate is split on "-": "8-12" shows as "8%~12%(预期收益)". Without a hyphen,
			// loanRates[1] throws, the empty catch swallows it, no field is set and limitRange
			// stays null.
			String[] loanRates = bp.getLoanRate().split("-");
			String[] sg = new String[] {bp.getProductFeatures(),
					bp.getSuitsCrowd(),
					"￥" + bp.getLimitRange() + "元", 
					loanRates[0] + "%~" + loanRates[1] + "%(预期收益)",
					bp.getPeriodMonth() + "个月", 
					bp.getTenderTime() + "天", 
					"满标后" + bp.getUditTime() + "个工作日",
					buid.toString(), 
					bp.getPoundage() };
			for (int i = 0; i < ids.length; i++) {
				TextView tv = (TextView) findViewById(ids[i]);
				tv.setText(sg[i]);
			}
			limitRange = bp.getLimitRange();
		} catch (Exception e) {
		}
		// This is outside the try, so the publish button works even when parsing failed.
		findViewById(R.id.top_right_ll).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent it = new Intent(this, PubBorrowActivity.class);
		// The product id is passed through unchanged from the launching intent.
		it.putExtra("productId",getIntent().getStringExtra("productId"));
		it.putExtra("limitRange", limitRange);
		startActivity(it);
		
	}
	
}
