package com.velnoria.tg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.BaseApplication;
import com.velnoria.tg.R;
import com.velnoria.tg.adapter.RecordBidAdapter;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.entity.BidRecordsData;
import com.velnoria.tg.manager.JSONManager;
import com.velnoria.tg.manager.TitleManager;
import com.velnoria.tg.manager.ToastManager;
import com.velnoria.tg.manager.UIManager;
import com.velnoria.tg.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的-投资-收款中的投资（CompleteBillActivity 列已完成的），点击进入借款详情查看理财账单
 */
public class CollectingBillActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		XListView.IXListViewListener, Response.Listener<JSONObject> {
	private XListView mListView;
	private List<BidRecordsData> mData = new ArrayList<BidRecordsData>();
	private RecordBidAdapter mAdapter;
	private Map<String, String> paraMap;
	private RequestQueue requen;
	private int currPage = 1;

	protected String getOpt() {
		return "42";
	}

	protected int getTitleRes() {
		return R.string.bill_collecting_title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_records_bill);
		TitleManager.showTitle(this, null, getTitleRes(), true, 0, R.string.tv_back, 0);
		mListView = (XListView) findViewById(R.id.lv_records_bill);
		mAdapter = new RecordBidAdapter(this, mData);
		mListView.setAdapter(mAdapter);
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		requen = Volley.newRequestQueue(this);
		paraMap = DataHandler.getNewParameters(getOpt());
		paraMap.put("id", ((BaseApplication) getApplication()).getUser_2().getId());
		setRequest(1);
	}

	private void setRequest(int page) {
		currPage = page;
		paraMap.put("currPage", page + "");
		requen.add(new JsonObjectRequest(DataHandler.getBuildUrl(paraMap), null, this,
				DataHandler.getEor(this, mListView)));
	}

	@Override
	public void onResponse(JSONObject jobj) {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		int error = JSONManager.getError(jobj);
		if (error == -2) {
			UIManager.getLoginDialog(this, R.string.please_login_expired);
		} else if (error != -1) {
			ToastManager.show(this, JSONManager.getMsg(jobj));
		} else {
			if (currPage == 1) {
				mData.clear();
			}
			JSONArray list = jobj.optJSONArray("list");
			if (list != null) {
				mData.addAll(JSON.parseArray(list.toString(), BidRecordsData.class));
			}
			mAdapter.notifyDataSetChanged();
			int total = JSONManager.getInt(jobj, "totalNum");
			mListView.setPullLoadEnable(mData.size() < total);
			findViewById(R.id.re_l).setVisibility(total == 0 ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onRefresh() {
		setRequest(1);
	}

	@Override
	public void onLoadMore() {
		setRequest(currPage + 1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BidRecordsData data = (BidRecordsData) parent.getAdapter().getItem(position);
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("borrowId", data.getBid_id());
		p.put(InvestDetailsActivity_invest.PAGE_TYPE, InvestDetailsActivity_invest.PAGE_TYPE_FINANCIAL_BILL);
		// 详情页只在收到两个参数时读取endtime倒计时，这里传三个
		p.put("endtime", "");
		int i = data.getProduct_id();
		if (i == 5) {
			UIManager.switcher(this, InvestDetailsActivity_invest.class, p);
		} else if (i == 2) {
			UIManager.switcher(this, InvestDetailsActivity_borrow.class, p);
		} else if (i == 3) {
			UIManager.switcher(this, InvestDetailsActivity_Car.class, p);
		}
	}
}
