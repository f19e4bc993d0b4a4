/*
 * Builds a full-size pull-to-refresh list in code, with pull-down refresh turned off and scroll
 * loading turned on, filled from DataService.getinvestTestData2 through a HomeInvestAdapter.
 * Tapping a row starts InvestDetailsActivity_borrow with the row position under "INDEX".
 */
package com.velnoria.tg.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velnoria.tg.activity.InvestDetailsActivity_borrow;
import com.velnoria.tg.adapter.HomeInvestAdapter;
import com.velnoria.tg.engine.DataService;
import com.velnoria.tg.pulltorefresh.PullToRefreshListView;

public class MyloanFragment extends BaseFragment2 implements AdapterView.OnItemClickListener {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		PullToRefreshListView pulist = new PullToRefreshListView(parent);
		pulist.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		pulist.setPullRefreshEnabled(false);
		pulist.setScrollLoadEnabled(true);
		// The adapter receives its list from DataService once, when the view is created; nothing
		// in this class reloads it.
		HomeInvestAdapter idap = new HomeInvestAdapter(parent,DataService.getinvestTestData2(), 2);
		ListView list = pulist.getRefreshableView();
		list.setAdapter(idap);
		list.setSelector(new ColorDrawable(Color.WHITE));
		list.setOnItemClickListener(this);
		return pulist;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// this.parent selects the BaseFragment2 field, because the parameter named parent is the
		// AdapterView.
		Intent it = new Intent(this.parent,InvestDetailsActivity_borrow.class);
		it.putExtra("INDEX", position);
		startActivity(it);
	}
}
