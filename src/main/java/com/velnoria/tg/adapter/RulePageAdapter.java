/*
 * Builds the two pages of the rules pager as plain ListViews in the inherited lists array. Page 0
 * shows rating rules through the inner RankAdapter, and page 1 shows them through
 * IntegralRuleAdapter. The constructor sends request 156 at once. Both lists stay empty until a
 * successful reply fills ranks, passes the integral rule to integralAdp and refreshes both
 * adapters.
 */
package com.velnoria.tg.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.R;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.entity.IntegralRule;
import com.velnoria.tg.entity.RatingRule;
import com.velnoria.tg.manager.ImageManager;
import com.velnoria.tg.manager.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看规则的两页：0 信用等级规则（RatingRule），1 积分规则（IntegralRuleAdapter）。两页数据都来自 op156。
 */
public class RulePageAdapter extends ListPagerAdapter {
	/**
	 * RankAdapter reads this list directly, so the reply handler is the only place that fills it,
	 * and notifyDataSetChanged must follow every change.
	 */
	private List<RatingRule> ranks = new ArrayList<RatingRule>();
	private RankAdapter rankAdp;
	private IntegralRuleAdapter integralAdp;

	public RulePageAdapter(Activity act) {
		rankAdp = new RankAdapter(act);
		integralAdp = new IntegralRuleAdapter(act);
		lists[0] = new ListView(act);
		lists[0].setAdapter(rankAdp);
		lists[1] = new ListView(act);
		lists[1].setAdapter(integralAdp);
		// sendTrueRequest shows no loading dialog here and calls the handler only for a reply with
		// error -1. Server errors become a toast or a login prompt inside DataHandler. Each
		// instance builds its own RequestQueue.
		DataHandler.sendTrueRequest(Volley.newRequestQueue(act), DataHandler.getNewParameters("156"), act,
				new Handler() {
					public void handleMessage(Message msg) {
						JSONObject json = (JSONObject) msg.obj;
						try {
							// If ratingRules is missing, the JSONException also skips the integral
							// rule, so page 1 stays empty as well.
							ranks.addAll(JSON.parseArray(json.getJSONArray("ratingRules").toString(),
									RatingRule.class));
							integralAdp.add(JSON.parseObject(json.getJSONObject("integralRule").toString(),
									IntegralRule.class));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Both refreshes sit outside the try, so the lists redraw even after a
						// parse failure.
						rankAdp.notifyDataSetChanged();
						integralAdp.notifyDataSetChanged();
					}
				}, false);
	}

	private class RankAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		RankAdapter(Activity act) {
			inflater = LayoutInflater.from(act);
		}

		@Override
		public int getCount() {
			return ranks.size();
		}

		@Override
		public Object getItem(int position) {
			return ranks.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The item id is the rule's server id rather than its position.
			return ranks.get(position).getId();
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			// No ViewHolder is used here, so all four child views are looked up on every bind.
			if (v == null) {
				v = inflater.inflate(R.layout.adp_rating_rule, null);
			}
			RatingRule r = ranks.get(position);
			((TextView) v.findViewById(R.id.adp_rr_name)).setText(r.getName());
			((TextView) v.findViewById(R.id.adp_rr_need)).setText("信用积分不低于" + r.getMin_credit_score()
					+ "，审核资料不少于" + r.getMin_audit_items() + "项");
			((TextView) v.findViewById(R.id.adp_rr_suggest)).setText(r.getSuggest());
			// The stored filename goes through Utils.getImageUrl before loading, unlike
			// PartnerAdapter, which passes its image address unchanged.
			ImageManager.getInstance().displayImage(Utils.getImageUrl(r.getImage_filename()),
					(ImageView) v.findViewById(R.id.adp_rr_img), ImageManager.getNewsHeadOptions());
			return v;
		}
	}
}
