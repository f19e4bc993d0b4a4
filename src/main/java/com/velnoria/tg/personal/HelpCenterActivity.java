/*
 * Fills three expandable help entries with fixed question titles and answer texts.
 */
package com.velnoria.tg.personal;

import android.os.Bundle;
import android.widget.TextView;

import com.velnoria.tg.R;
import com.velnoria.tg.activity.BaseActivity;
import com.velnoria.tg.view.ExpandableTextView;

/**
 * 帮助中心
 * 
 */
public class HelpCenterActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the views exist for any lookup the base
		// class makes during it.
		setContentView(R.layout.activity_help_center);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Each item reuses the same child ids, so every lookup starts from its own item1, item2 or
	 * item3 container.
	 */
	@Override
	protected void findViews() {
		((TextView) findViewById(R.id.item1).findViewById(R.id.expandable_title)).setText("如果某个金融出现坏账，示例平台会进行本金保障计划的佩服吗 ?");
		((TextView) findViewById(R.id.item2).findViewById(R.id.expandable_title)).setText("平台怎样保证保障计划的实行 ?");
		((TextView) findViewById(R.id.item3).findViewById(R.id.expandable_title)).setText("什么事债券转让 ?");
		((ExpandableTextView) findViewById(R.id.item1).findViewById(R.id.expand_text_view)).setText("我们设置的本金保障计划的保障对象是本网站对外开放的所有标的，不会因为标的不同改变平台的赔付规则");
		((ExpandableTextView) findViewById(R.id.item2).findViewById(R.id.expand_text_view)).setText("不知道　");
		((ExpandableTextView) findViewById(R.id.item3).findViewById(R.id.expand_text_view)).setText("　不知道 ");
	}
}
