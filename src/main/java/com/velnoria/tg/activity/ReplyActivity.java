/*
 * Base class for screens that send one JSON request and react to the reply. request sends the
 * built address through a new Volley queue with this activity as the listener. onResponse sorts
 * the reply by error code and passes only successful replies to the subclass's onSuccess. The
 * helper methods fill lists and text views from the result.
 */
package com.velnoria.tg.activity;

import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.BaseApplication;
import com.velnoria.tg.R;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.manager.JSONManager;
import com.velnoria.tg.manager.ToastManager;
import com.velnoria.tg.manager.UIManager;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 请求服务器并处理回复：-2弹出登录提示，其它错误提示msg，成功交给onSuccess
 */
public abstract class ReplyActivity extends BaseActivity implements Response.Listener<JSONObject> {

	protected String loginUserId() {
		return ((BaseApplication) getApplication()).getUser_2().getId();
	}

	protected void request(Map<String, String> p) {
		Volley.newRequestQueue(this).add(new JsonObjectRequest(DataHandler.getBuildUrl(p), null, this,
				DataHandler.getEor(this)));
	}

	@Override
	public void onResponse(JSONObject jobj) {
		int error = JSONManager.getError(jobj);
		// Error -2 only opens the login dialog, so onSuccess is not called and no data changes.
		if (error == -2) {
			UIManager.getLoginDialog(this, R.string.please_login_expired);
		} else if (error != -1) {
			ToastManager.show(this, JSONManager.getMsg(jobj));
		} else {
			onSuccess(jobj);
		}
	}

	protected abstract void onSuccess(JSONObject jobj);

	/** 账单列表bill_list，空时显示bill_empty */
	protected ListView initBillList(BaseAdapter adapter) {
		ListView lv = (ListView) findViewById(R.id.bill_list);
		lv.setEmptyView(findViewById(R.id.bill_empty));
		lv.setAdapter(adapter);
		return lv;
	}

	/**
	 * A missing or non-array key is ignored and the target list stays as it is. Otherwise fastjson
	 * parses the array into cls and the results are appended, never replacing existing items.
	 */
	protected static <T> void addAll(JSONObject jobj, String key, List<T> to, Class<T> cls) {
		JSONArray list = jobj.optJSONArray(key);
		if (list != null) {
			to.addAll(JSON.parseArray(list.toString(), cls));
		}
	}

	protected void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}
}
