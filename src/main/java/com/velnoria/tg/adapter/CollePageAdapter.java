/*
 * Drives two favourite lists in a pager. The constructor builds a ListView per page in the
 * inherited lists array. Each ListView gets its adapter, the host's context menu and this click
 * listener, and both pages are loaded. search fetches op151 or op152 with the user id and an
 * optional keyword and refills that page's list, which the adapter holds by reference. Clicks open
 * loan or transfer details, and cancelColle drops a row.
 */
package com.velnoria.tg.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.BaseApplication;
import com.velnoria.tg.activity.InvestDetailsActivity_Car;
import com.velnoria.tg.activity.InvestDetailsActivity_borrow;
import com.velnoria.tg.activity.InvestDetailsActivity_invest;
import com.velnoria.tg.activity.TransferInfoActivity;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.engine.MyColleBorrowEnty;
import com.velnoria.tg.entity.MyDebtRight;
import com.velnoria.tg.manager.UIManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 我的收藏的两页：0 收藏的借款（op151，MyBorrowAdp），1 关注的债权（op152，MyDebtAdp）。
 * 列表项的 id 即取消收藏（op153 bidId / op154 attentionDebtId）所用的 id；长按弹出宿主的上下文菜单。
 * 点击借款打开该产品的借款详情，点击债权打开该转让的详情。
 */
public class CollePageAdapter extends ListPagerAdapter implements AdapterView.OnItemClickListener {
	private Activity act;
	private EditText edit;
	private RequestQueue requen;
	/**
	 * Page 0 rows. The same object is handed to MyBorrowAdp, so it is cleared and refilled, never
	 * reassigned.
	 */
	private List<MyColleBorrowEnty> borrows = new ArrayList<MyColleBorrowEnty>();
	private LinkedList<MyDebtRight> debts = new LinkedList<MyDebtRight>();
	/**
	 * Indexed by page number like lists, so adps[page] is always the adapter of lists[page].
	 */
	private BaseAdapter[] adps;

	public CollePageAdapter(Activity act, EditText edit) {
		this.act = act;
		this.edit = edit;
		requen = Volley.newRequestQueue(act);
		adps = new BaseAdapter[] { new MyBorrowAdp(act, borrows, 0), new MyDebtAdp(act, debts) };
		for (int i = 0; i < 2; i++) {
			lists[i] = new ListView(act);
			lists[i].setAdapter(adps[i]);
			act.registerForContextMenu(lists[i]);
			lists[i].setOnItemClickListener(this);
			// Both pages load once at construction, using whatever keyword edit holds at that
			// moment.
			search(i);
		}
	}

	/**
	 * 按搜索框中的标题关键字（为空时不限）重新载入第 page 页。
	 */
	public void search(final int page) {
		// Page 0 requests op151 and any other page requests op152.
		Map<String, String> mp = DataHandler.getNewParameters(page == 0 ? "151" : "152");
		mp.put("userId", ((BaseApplication) act.getApplication()).getUser_2().getId() + "");
		String key = edit.getText().toString().trim();
		// A blank or spaces-only box sends no keywords field, so the request has no title filter.
		if (key.length() > 0) {
			mp.put("keywords", key);
		}
		DataHandler.sendTrueRequest(requen, mp, act, new Handler() {
			public void handleMessage(Message msg) {
				try {
					if (page == 0) {
						fill(borrows, (JSONObject) msg.obj, MyColleBorrowEnty.class);
					} else {
						fill(debts, (JSONObject) msg.obj, MyDebtRight.class);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				adps[page].notifyDataSetChanged();
			}
		}, true);
	}

	/**
	 * Clears first, so a reply without a list array throws after the clear and leaves the page
	 * empty. The caller logs that exception and still refreshes the view.
	 */
	private <T> void fill(List<T> list, JSONObject json, Class<T> cls) throws JSONException {
		list.clear();
		list.addAll(JSON.parseArray(json.getJSONArray("list").toString(), cls));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Identity comparison with the debt page's ListView tells the two pages apart.
		if (parent == lists[1]) {
			map.put("sign", ((MyDebtAdp) adps[1]).getTransferId(position) + "");
			UIManager.switcher(act, TransferInfoActivity.class, map);
			return;
		}
		// 与投资列表相同：按产品打开详情页
		map.put("borrowId", id);
		// The product id picks the detail screen: 5, 2 and 3 each have their own, and any other
		// value opens nothing.
		String product = borrows.get(position).getProduct_id();
		if ("5".equals(product)) {
			UIManager.switcher(act, InvestDetailsActivity_invest.class, map);
		} else if ("2".equals(product)) {
			UIManager.switcher(act, InvestDetailsActivity_borrow.class, map);
		} else if ("3".equals(product)) {
			UIManager.switcher(act, InvestDetailsActivity_Car.class, map);
		}
	}

	/**
	 * 取消收藏成功后移除第 page 页 position 处的行。
	 */
	public void cancelColle(int page, int position) {
		(page == 0 ? borrows : debts).remove(position);
		// position must index the page's current list. The row is removed from the list the
		// adapter reads, and then the view refreshes.
		adps[page].notifyDataSetChanged();
	}
}
