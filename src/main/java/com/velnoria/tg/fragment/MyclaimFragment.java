/*
 * Builds a full-size pull-to-refresh list in code, with pull-down refresh turned off and scroll
 * loading turned on, backed by a TransferAdapter that is given null data. Tapping a row starts
 * TransferInfoActivity with the row position under "INDEX".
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

import com.velnoria.tg.activity.TransferInfoActivity;
import com.velnoria.tg.adapter.TransferAdapter;
import com.velnoria.tg.pulltorefresh.PullToRefreshListView;

public class MyclaimFragment extends BaseFragment2 implements AdapterView.OnItemClickListener{
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		PullToRefreshListView pulist= new PullToRefreshListView(parent);
		pulist.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		pulist.setPullRefreshEnabled(false);
		pulist.setScrollLoadEnabled(true);
		
		TransferAdapter idap = new TransferAdapter(parent, null);
		ListView list = pulist.getRefreshableView();
		list.setAdapter(idap);
		list.setSelector(new ColorDrawable(Color.WHITE));
		list.setOnItemClickListener(this);
		return pulist;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// parent, inherited from BaseFragment2, is the Context for the list, the adapter and this
		// Intent; the AdapterView parameter hides it, hence this.parent.
		Intent it = new Intent(this.parent,TransferInfoActivity.class);
		it.putExtra("INDEX", position);
		startActivity(it);
	}
	
	
}
