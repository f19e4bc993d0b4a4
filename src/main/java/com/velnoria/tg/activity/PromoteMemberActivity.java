/*
 * Lists the members the user has promoted in a pull-to-refresh XListView, backed by listPro
 * through PromoteMemberAdapter. init builds the list and requests page 1 with refreshListen.
 * Pulling down requests page 1 again, and pulling up requests currPage + 1 with loadMoreListen.
 * Both listeners change the list and currPage only when error is -1, then share dataHandler.
 * dataHandler reports an expired login (-2) or the server message, or appends the parsed rows,
 * enables load-more and notifies the adapter. The request queue is stopped in onDestroy.
 */
package com.velnoria.tg.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.BaseApplication;
import com.velnoria.tg.R;
import com.velnoria.tg.adapter.PromoteMemberAdapter;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.entity.PromoteMember;
import com.velnoria.tg.manager.JSONManager;
import com.velnoria.tg.manager.L;
import com.velnoria.tg.manager.TitleManager;
import com.velnoria.tg.manager.ToastManager;
import com.velnoria.tg.manager.UIManager;
import com.velnoria.tg.view.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @说明 推广会员
 */
public class PromoteMemberActivity extends BaseActivity implements XListView.IXListViewListener {
	/**
	 * Shared with the adapter. It is mutated in place, then notifyDataSetChanged redraws the list.
	 */
	private List<PromoteMember> listPro;
	private PromoteMemberAdapter mAdapter;
	private XListView mListView;
	private RequestQueue requen;
	private Map<String, String> proMap;
	private String totalText;
	/**
	 * Last page loaded successfully. It starts at 1 and is reset to 1 by every successful refresh.
	 */
	private int currPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_promote_member);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.promote_title, true, 0, R.string.tv_back, 0);
	}

	@Override
	protected void init() {
		super.init();
		mListView = (XListView) findViewById(R.id.lv_activitys_list);
		proMap = DataHandler.getNewParameters("29");
		requen = Volley.newRequestQueue(this);
		listPro = new ArrayList<PromoteMember>();
		mAdapter = new PromoteMemberAdapter(this, listPro);
		mListView.setAdapter(mAdapter);
		// Pull-up loading stays off until dataHandler handles the first successful response.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		setRequest(1, refreshListen);
	}

	/**
	 * The currPage parameter shadows the field. Every call builds a fresh parameter map carrying
	 * the user id and the requested page, and sends it on the screen's queue.
	 */
	private void setRequest(int currPage, Response.Listener<JSONObject> listener) {
		proMap = DataHandler.getNewParameters("29");
		proMap.put("id", ((BaseApplication) getApplication()).getUser_2().getId());
		proMap.put("currPage", currPage + "");
		JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(proMap), null, listener,
				DataHandler.getEor(this, mListView));
		requen.add(request);
	}

	private Response.Listener<JSONObject> successLisen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			L.v("我推广的会员---" + response.toString());
			try {
				if (response.getInt("error") == -1) {
					if (response.getInt("totalNum") > 0) {
						JSONObject page = response.getJSONObject("page");
						JSONArray jary = page.getJSONArray("page");

						for (int i = 0; i < jary.length(); i++) {
							JSONObject obj = jary.getJSONObject(i);
							PromoteMember pro = JSON.parseObject(jary.getJSONObject(i).toString(),
									PromoteMember.class);
							String pro_id = obj.getString("id");
							String bid_amount = obj.getString("bid_amount");
							String invest_amount = obj.getString("invest_amount");
							Boolean is_active = obj.getBoolean("is_active");
							String cps_award = obj.getString("cps_award");
							String pro_name = obj.getString("name");
							// The timestamp sits inside a nested time object under its own time
							// key.
							long pro_time = obj.getJSONObject("time").getLong("time");

							pro.setPro_id(pro_id);
							pro.setPro_name(pro_name);
							pro.setBid_amount(bid_amount);
							pro.setInvest_amount(invest_amount);
							pro.setIs_active(is_active);
							pro.setCps_award(cps_award);
							pro.setPro_time(pro_time);

							listPro.add(pro);
						}
					} else {
						errListen.onErrorResponse(new VolleyError("0数据"));
						ToastManager.show(PromoteMemberActivity.this, "暂无内容");
					}
				} else if (response.getInt("error") == -2) {
					// Error -2 opens the login dialog instead of showing the server message.
					UIManager.getLoginDialog(PromoteMemberActivity.this, R.string.please_login_expired);
				} else {
					errListen.onErrorResponse(new VolleyError("请求出现错误"));
					ToastManager.show(PromoteMemberActivity.this, response.getString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private Response.ErrorListener errListen = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			L.d("activityHHH", "error: " + error.getMessage());
		}
	};

	private Response.Listener<JSONObject> refreshListen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jobj) {
			// Only a successful refresh clears the list and resets the page. A failed refresh
			// keeps the old rows. The clear happens before dataHandler appends page 1.
			if (JSONManager.getError(jobj) == -1) {
				listPro.clear();
				currPage = 1;
			}
			dataHandler(jobj);
			mListView.stopRefresh();
		}
	};

	private Response.Listener<JSONObject> loadMoreListen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jobj) {
			if (JSONManager.getError(jobj) == -1) {
				// currPage advances only on success, so a failed load-more asks for the same page
				// next time. Example: with currPage 3, onLoadMore requests 4, and success sets
				// currPage to 4.
				currPage++;
			}
			dataHandler(jobj);
			mListView.stopLoadMore();
		}
	};

	private void dataHandler(JSONObject jobj) {
		// An expired login shows the dialog and leaves the list untouched.
		if (JSONManager.getError(jobj) == -2) {
			UIManager.getLoginDialog(this, R.string.please_login_expired);
		} else if (JSONManager.getError(jobj) != -1) {
			Toast.makeText(this, JSONManager.getMsg(jobj), Toast.LENGTH_LONG).show();
		} else {
			if (JSONManager.getError(jobj) == -1) {
				try {
					int size = jobj.getInt("totalNum");
					// A zero totalNum appends nothing. After a refresh the list is already empty,
					// so the empty-info toast follows.
					if (size > 0) {
						totalText = String.valueOf(size);
						JSONObject page = jobj.getJSONObject("page");
						JSONArray jary = page.getJSONArray("page");

						for (int i = 0; i < jary.length(); i++) {
							JSONObject obj = jary.getJSONObject(i);
							// fastjson fills the entity from the row. Fields stored under other
							// names are then copied from the same object: id into pro_id, name
							// into pro_name, and time.time into pro_time.
							PromoteMember pro = JSON.parseObject(jary.getJSONObject(i).toString(),
									PromoteMember.class);
							String pro_id = obj.getString("id");
							String bid_amount = obj.getString("bid_amount");
							String invest_amount = obj.getString("invest_amount");
							Boolean is_active = obj.getBoolean("is_active");
							String cps_award = obj.getString("cps_award");
							String pro_name = obj.getString("name");
							long pro_time = obj.getJSONObject("time").getLong("time");

							pro.setPro_id(pro_id);
							pro.setPro_name(pro_name);
							pro.setBid_amount(bid_amount);
							pro.setInvest_amount(invest_amount);
							pro.setIs_active(is_active);
							pro.setCps_award(cps_award);
							pro.setPro_time(pro_time);

							listPro.add(pro);
						}
					}
					mAdapter.notifyDataSetChanged();
					if (listPro.size() == 0) {
						Toast.makeText(this, getString(R.string.tv_empty_info), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			mAdapter.notifyDataSetChanged();
			// After any error -1 response, pull-up loading is switched on.
			mListView.setPullLoadEnable(true);
			if (listPro.size() == 0) {
				Toast.makeText(this, getString(R.string.tv_empty_info), Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the queue's dispatchers before the activity is torn down.
		requen.stop();
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		setRequest(1, refreshListen);
	}

	@Override
	public void onLoadMore() {
		// Asks for the page after the last one loaded successfully.
		setRequest(currPage + 1, loadMoreListen);
	}
}
