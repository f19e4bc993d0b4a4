/*
 * Shows the user's verification materials with their validity. They are loaded once in onCreate
 * from parameter set "95" with the logged-in user's id. ReplyActivity passes a successful reply to
 * onSuccess, which appends the "list" array to mData and refreshes the adapter that shares that
 * list. Tapping any row opens MaterialAuditActivity.
 */
package com.velnoria.tg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.velnoria.tg.R;
import com.velnoria.tg.adapter.CheckInfoAdapter;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.entity.CheckInfo;
import com.velnoria.tg.manager.TitleManager;
import com.velnoria.tg.manager.UIManager;

import java.util.LinkedList;
import java.util.Map;

import org.json.JSONObject;

/**
 * 审核资料：用户的各项认证资料及有效期，点击一项进入资料审核
 */
public class CheckInfoActivity extends ReplyActivity implements AdapterView.OnItemClickListener {

	/**
	 * Shared with mAdapter, so new items appear only after notifyDataSetChanged.
	 */
	private LinkedList<CheckInfo> mData = new LinkedList<CheckInfo>();
	private CheckInfoAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_info);
		TitleManager.showTitle(this, null, R.string.bill_check_info_title, true, 0, R.string.tv_back, 0);
		mAdapter = new CheckInfoAdapter(this, mData);
		initBillList(mAdapter).setOnItemClickListener(this);

		Map<String, String> p = DataHandler.getNewParameters("95");
		p.put("id", loginUserId());
		request(p);
	}

	@Override
	protected void onSuccess(JSONObject jobj) {
		addAll(jobj, "list", mData, CheckInfo.class);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped item is not passed on, so every row opens the same screen.
		UIManager.switcher(this, MaterialAuditActivity.class);
	}
}
