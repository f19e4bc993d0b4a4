/*
 * Lists loans that are open for bidding. It pages through parameter set "91" using
 * PageListActivity and opens a loan's detail page on tap. Items are read from the reply's "page"
 * array into listCall, and the adapter holds the same list.
 */
package com.velnoria.tg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.velnoria.tg.R;
import com.velnoria.tg.adapter.CallBidAdapter;
import com.velnoria.tg.entity.AuditBid;

import java.util.LinkedList;

import org.json.JSONObject;

/** 招标中的借款列表 **/
public class CallBidActivity extends PageListActivity {
	private LinkedList<AuditBid> listCall = new LinkedList<AuditBid>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initList(R.layout.activity_audit_bid, R.string.bill_call_bid_title, R.id.lv_audit_bid, listCall,
				new CallBidAdapter(this, listCall), "91");
	}

	@Override
	protected void addItems(JSONObject response) {
		addAll(response, "page", listCall, AuditBid.class);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The id comes from the adapter's item at the tapped position and is converted to a string
		// for showBorrow.
		showBorrow(((AuditBid) parent.getAdapter().getItem(position)).getId() + "");
	}
}
