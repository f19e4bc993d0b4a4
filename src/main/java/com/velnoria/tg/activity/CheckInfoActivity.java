package com.velnoria.tg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.BaseApplication;
import com.velnoria.tg.R;
import com.velnoria.tg.adapter.CheckInfoAdapter;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.entity.CheckInfo;
import com.velnoria.tg.manager.JSONManager;
import com.velnoria.tg.manager.TitleManager;
import com.velnoria.tg.manager.ToastManager;
import com.velnoria.tg.manager.UIManager;

import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 审核资料：用户的各项认证资料及有效期，点击一项进入资料审核
 */
public class CheckInfoActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		Response.Listener<JSONObject> {

	private LinkedList<CheckInfo> mData = new LinkedList<CheckInfo>();
	private CheckInfoAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_info);
		TitleManager.showTitle(this, null, R.string.bill_check_info_title, true, 0, R.string.tv_back, 0);
		ListView lv = (ListView) findViewById(R.id.bill_list);
		lv.setEmptyView(findViewById(R.id.bill_empty));
		mAdapter = new CheckInfoAdapter(this, mData);
		lv.setAdapter(mAdapter);
		lv.setOnItemClickListener(this);

		Map<String, String> p = DataHandler.getNewParameters("95");
		p.put("id", ((BaseApplication) getApplication()).getUser_2().getId());
		Volley.newRequestQueue(this).add(new JsonObjectRequest(DataHandler.getBuildUrl(p), null, this,
				DataHandler.getEor(this)));
	}

	@Override
	public void onResponse(JSONObject jobj) {
		if (JSONManager.getError(jobj) == -2) {
			UIManager.getLoginDialog(this, R.string.please_login_expired);
		} else if (JSONManager.getError(jobj) != -1) {
			ToastManager.show(this, JSONManager.getMsg(jobj));
		} else {
			JSONArray list = jobj.optJSONArray("list");
			if (list != null) {
				mData.addAll(JSON.parseArray(list.toString(), CheckInfo.class));
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		UIManager.switcher(this, MaterialAuditActivity.class);
	}
}
