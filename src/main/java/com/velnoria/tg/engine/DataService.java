/*
 * Holds the side menu's feature grid and turns home-page replies into rows. children and classes
 * are parallel 3-by-4 tables: children[g][c] is the label and classes[g][c] is the Activity it
 * opens. GridEntity keeps only the two indexes. getinvestmainData and the demo data both build
 * their rows through row(), so the row map has one shape.
 */
package com.velnoria.tg.engine;

import com.velnoria.tg.activity.AuditBidActivity;
import com.velnoria.tg.activity.BidRecordsActivity;
import com.velnoria.tg.activity.MyCollectionlActivity;
import com.velnoria.tg.activity.MyfocusedActivity;
import com.velnoria.tg.activity.PayBidActivity;
import com.velnoria.tg.activity.WaitFullBidActivity;
import com.velnoria.tg.entity.GridEntity;
import com.velnoria.tg.manager.PersonUtils;
import com.velnoria.tg.manager.Utils;
import com.velnoria.tg.personal.CreditSetActivity;
import com.velnoria.tg.personal.FailBidActivity;
import com.velnoria.tg.personal.FullBidActivity;
import com.velnoria.tg.personal.FundsActivity;
import com.velnoria.tg.personal.RechargeRecordActivity;
import com.velnoria.tg.personal.WithdrawRecordActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 侧边菜单的功能格子（children 为名称，classes 为对应界面，按 [组][项] 取）和首页列表数据。
 */
public class DataService {

	/**
	 * This table must keep the same shape as classes, because both are read with the same group
	 * and item index.
	 */
	public static final String[][] children = {
			{ "投标记录", "满标待投", "我的收藏", "关注用户" },
			{ "审核中的借款", "还款中的借款", "满标待审", "流标的借款" },
			{ "资金记录", "充值记录", "提现记录", "银行卡" } };

	public static final Class<?>[][] classes = {
			{ BidRecordsActivity.class, WaitFullBidActivity.class, MyCollectionlActivity.class,
					MyfocusedActivity.class },
			{ AuditBidActivity.class, PayBidActivity.class, FullBidActivity.class, FailBidActivity.class },
			{ FundsActivity.class, RechargeRecordActivity.class, WithdrawRecordActivity.class,
					CreditSetActivity.class } };

	/** 默认格子：每组前两项 */
	public static ArrayList<GridEntity> getGridItemData_2() {
		// The loops yield six entries: (0,0), (0,1), (1,0), (1,1), (2,0), (2,1). For group 0 these
		// are 投标记录 and 满标待投.
		ArrayList<GridEntity> list = new ArrayList<GridEntity>();
		for (int g = 0; g < classes.length; g++) {
			for (int c = 0; c < 2; c++) {
				GridEntity e = new GridEntity();
				e.group_id = g;
				e.cls_id = c;
				list.add(e);
			}
		}
		return list;
	}

	/** 首页推荐标：响应中的 list 数组转为 HomeInvestAdapter 的行，没有时返回 null */
	public static List<Map<String, Object>> getinvestmainData(String json) throws JSONException {
		// A missing or empty list returns null, not an empty list, so callers must check for null.
		JSONArray arr = new JSONObject(json).optJSONArray("list");
		if (arr == null || arr.length() == 0) {
			return null;
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < arr.length(); i++) {
			JSONObject o = arr.getJSONObject(i);
			// Fields read with getString must be present or a JSONException ends the whole parse.
			// award_apr defaults to "0", and the image names and creditRating default to "". The
			// period number is joined with the unit text from PersonUtils.getTimeUnit.
			list.add(row(o.getString("id"), o.getString("title"), o.getString("amount"),
					o.getString("has_invested_amount"),
					o.getString("period") + PersonUtils.getTimeUnit(o.get("period_unit"), null),
					o.getString("apr"), o.optString("award_apr", "0"), o.getString("min_invest_amount"),
					o.getString("loan_schedule"), Utils.getImageUrl(o.optString("bid_image_filename")),
					Utils.getImageUrl(o.optString("small_image_filename")), o.optString("creditRating")));
		}
		return list;
	}

	/** 演示数据 */
	public static List<Map<String, Object>> getinvestTestData2() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		list.add(row("1", "个人消费借款", "50000", "12500", "3个月", "12", "0", "100", "25", "", "", "a"));
		return list;
	}

	private static Map<String, Object> row(String id, String title, String money, String invested,
			String date, String rate, String awardApr, String minAmount, String schedule,
			String head, String image, String creditRating) {
		// The row keys differ from the JSON names: amount is stored as money, the period as date,
		// apr as rate, the bid image as view_head and the small image as imageFilename. resid is
		// always 0.
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("id", id);
		m.put("resid", 0);
		m.put("title", title);
		m.put("money", money);
		m.put("has_invested_amount", invested);
		m.put("date", date);
		m.put("rate", rate);
		m.put("award_apr", awardApr);
		// The suffix is added here, so "100" becomes "100元起投". Callers must not add it again.
		m.put("min_invest_amount", minAmount + "元起投");
		m.put("loan_schedule", schedule);
		m.put("view_head", head);
		m.put("imageFilename", image);
		m.put("creditRating", creditRating);
		return m;
	}
}
