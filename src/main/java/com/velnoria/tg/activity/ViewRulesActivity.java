/*
 * Shows rules on two ViewPager pages kept in step with a two-button RadioGroup. Swiping to a page
 * checks the matching button, and checking a button scrolls the pager to its page. The ids array
 * maps page index to button ID, and onCheckedChanged maps button ID back to index. A check made
 * from onPageSelected fires onCheckedChanged, which selects the page that is already current, so
 * the exchange stops there.
 */
package com.velnoria.tg.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.velnoria.tg.R;
import com.velnoria.tg.adapter.RulePageAdapter;
import com.velnoria.tg.manager.TitleManager;

/**
 * 
 * 类： 查看规则
 * 
 */
public class ViewRulesActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

	private ViewPager vp;
	
	private RadioGroup group;
	
	/**
	 * 单选按钮ID数组
	 */
	private int[] ids;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rank_rule);
		TitleManager.showTitle(this, null, R.string.ckgz, true, 0, R.string.tv_back, 0);
		// Order matches the pager: index 0 is the rank button and index 1 the integral button, and
		// onPageSelected indexes this array by page position, so positions must stay within 0 and
		// 1.
		ids = new int[]{R.id.rank,R.id.integral};
		group = (RadioGroup) findViewById(R.id.rbutton);
		group.setOnCheckedChangeListener(this);
		RulePageAdapter rpp = new RulePageAdapter(this);
		vp = (ViewPager) findViewById(R.id.pager);
		vp.setAdapter(rpp);
		vp.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int pos) {
		group.check(ids[pos]);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rank://排名
			vp.setCurrentItem(0, true);
			break;
		case R.id.integral://积分
			vp.setCurrentItem(1, true);
			break;
		default:
			break;
		}
		
	}
}
