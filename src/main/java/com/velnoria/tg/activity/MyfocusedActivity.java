/*
 * Lists the users the current user follows. The list is loaded once on create through
 * DataHandler.sendTrueRequest with the user's id, and the handler receives the JSON response in
 * msg.obj and appends the parsed list to the adapter. Pull refresh and scroll loading are both
 * turned off. When the activity is started with ACTION_PICK, tapping a row returns that user's
 * attention_user_name under the "choose" extra and closes the screen. Otherwise taps do nothing.
 */
package com.velnoria.tg.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.R;
import com.velnoria.tg.adapter.FocusedUserListAdapter;
import com.velnoria.tg.engine.ComAsk;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.entity.Myfocused;
import com.velnoria.tg.manager.DeviceManager;
import com.velnoria.tg.manager.TitleManager;
import com.velnoria.tg.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 我关注的用户 */
public class MyfocusedActivity extends Activity implements AdapterView.OnItemClickListener{
	private PullToRefreshListView pulist;
	private FocusedUserListAdapter fua;
	private RequestQueue requen;
	int page = 1;
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// msg.obj must hold the response JSONObject. A totalNum of 0 or less leaves the
			// adapter unchanged, so the empty view stays visible.
			JSONObject response = (JSONObject) msg.obj;
			try {
				if (response.getInt("totalNum")>0) {
					// fastjson maps each element of the "list" array to a Myfocused, which is
					// appended after any items already present.
					fua.addAll(JSON.parseArray(response.getJSONArray("list").toString(), Myfocused.class));
					fua.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title_pullablelist);
		TitleManager.showTitle(this, null, R.string.gzyh, true, 0, R.string.tv_back, 0);
		pulist = (PullToRefreshListView) findViewById(R.id.pull_list);
		pulist.setPullRefreshEnabled(false);
		pulist.setScrollLoadEnabled(false);
		ListView lv = pulist.getRefreshableView();
		lv.setDivider(getResources().getDrawable(R.color.app_bg));
		// The divider is 3 dp converted to pixels; for example, a density of 2.0 gives 6 px.
		lv.setDividerHeight((int)(3*DeviceManager.getDensity(this)));
		lv.setSelector(getResources().getDrawable(R.drawable.selector_lv_item));
		fua = new FocusedUserListAdapter(this,new ArrayList<Myfocused>());
		lv.setAdapter(fua);
		lv.setOnItemClickListener(this);
		// The empty view shows until the adapter holds at least one item.
		lv.setEmptyView(findViewById(R.id.empty));
		requen = Volley.newRequestQueue(this);
		requestData();
	}

	private void requestData() {
		Map<String,String> mp = DataHandler.getNewParameters("67");
		mp.put("id", ComAsk.getUser(this).getId()+"");
		DataHandler.sendTrueRequest(requen, mp, this, handler, true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A result is returned only for a pick request. The position indexes the adapter directly
		// to find the chosen user's name.
		if (Intent.ACTION_PICK.equals(getIntent().getAction())) {
			Intent it = new Intent();
			it.putExtra("choose", fua.getItem(position).getAttention_user_name());
			setResult(RESULT_OK, it);
			finish();
		}
	}
}
