/*
 * Shows the result of a published loan request: bid number, amount, title and required audit
 * items, all read from extras set by PubBorrowActivity. Two buttons lead on, one to
 * CheckInfoActivity and one to MainActivity2.
 */
package com.velnoria.tg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velnoria.tg.R;
import com.velnoria.tg.manager.TitleManager;
import com.velnoria.tg.manager.UIManager;

/**
 * 发表借款完成页面
 */
public class PubSuccessActivity extends BaseActivity {
	Button mButton01,mButton02;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_pub_ok);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.tv_pub_borrow_ok, true, 0, 0, 0);
		initView();
	}

	void initView(){
		// A missing extra is shown as the text "null", since string concatenation turns a null
		// into "null".
		Intent it = this.getIntent();
		
		TextView tv = (TextView)findViewById(R.id.bid_no);
		tv.setText("借款标编号:" +it.getStringExtra("bidNo"));
		
		tv = (TextView)findViewById(R.id.amount);
		tv.setText("借款金额:" +it.getStringExtra("amount"));
		
		tv = (TextView)findViewById(R.id.title);
		tv.setText("借款标标题:" +it.getStringExtra("title"));
		
		tv = (TextView)findViewById(R.id.audit_item);
		// auditItem is the numbered list built from the publish reply, for example "1.name 2.name
		// ".
		tv.setText("审核资料:" +it.getStringExtra("auditItem"));
		
		mButton01 = (Button) findViewById(R.id.commit_bt);
		mButton02 = (Button) findViewById(R.id.commit_next_bt);
		
		mButton01.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				UIManager.switcher(PubSuccessActivity.this,CheckInfoActivity.class);
			}
		});
		
		mButton02.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view) {
				UIManager.switcher(PubSuccessActivity.this, MainActivity2.class);
			}
		});
	}
}
