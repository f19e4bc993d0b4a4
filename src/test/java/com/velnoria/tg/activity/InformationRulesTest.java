/*
 * Tests the account-side information screens against the test server: the update check, paying for
 * VIP, the credit rules pages, the financial calculator and the shortcut grid. Each test signs in
 * as zhangsan, opens screens with InformationTest's helpers, and compares what is shown with the
 * server's data. Often it changes that data first to force a case. zhangsan() reads the live user
 * row, so balance and VIP end written by the server during a test are seen at once.
 */
package com.velnoria.tg.activity;

import static com.velnoria.tg.activity.InformationTest.main;
import static com.velnoria.tg.activity.InformationTest.open;
import static com.velnoria.tg.activity.InformationTest.shows;
import static com.velnoria.tg.personal.BorrowingTest.opened;
import static com.velnoria.tg.personal.BorrowingTest.volleyThreads;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velnoria.tg.R;
import com.velnoria.tg.ServerCase;
import com.velnoria.tg.personal.FinancialCalclateActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

public class InformationRulesTest extends ServerCase {

	/**
	 * Row 0 of the users array is fetched fresh on every call rather than kept.
	 */
	JSONObject zhangsan() {
		return server.data().getJSONArray("users").getJSONObject(0);
	}

	@Test
	public void moreScreensUpdateCheckOffersOnlyANewerVersion() {
		signIn("zhangsan", "abc123");
		MoreActivity more = open(main(), R.id.ic_information);
		more.findViewById(R.id.tv_update).performClick();
		toast("已经是最新版本");
		// With the version unchanged only the toast appears, and no dialog has been created.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Raising the server's version code to 2 is what makes the same check offer an update
		// dialog.
		server.data().getJSONObject("version").put("code", 2);
		more.findViewById(R.id.tv_update).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void vipIsPaidFromTheBalanceWhichTheMenuThenShows() {
		signIn("zhangsan", "abc123");
		MainActivity2 act = main();
		TextView amount = (TextView) act.findViewById(R.id.ic_amount);
		// A balance of 50000 shows on the menu in units of 万 as 5.00万.
		assertTrue(amount.getText().toString(), amount.getText().toString().contains("5.00万"));
		ApplyVIPActivity vip = open(act, R.id.ic_vip_img);
		TextView status = (TextView) vip.findViewById(R.id.info_vip_status);
		waitFor(() -> status.getText().length() > 0);
		long end = zhangsan().getJSONObject("vipEndTime").getLongValue("time");
		// The status is the info_vip_yes template filled with the current end date formatted as
		// yyyy-MM-dd.
		assertEquals(vip.getString(R.string.info_vip_yes, new SimpleDateFormat("yyyy-MM-dd").format(new Date(end))), status.getText().toString());

		vip.findViewById(R.id.info_vip_apply).performClick();
		// One payment costs 120: 50000 − 120 = 49880, which the menu shows as 4.98万. The end moves
		// on 365 days from the old end, not from today.
		waitFor(() -> amount.getText().toString().contains("4.98万"));
		assertEquals(50000 - 120, zhangsan().getDoubleValue("balance"), 0.001);
		long renewed = end + 365 * DateUtils.DAY_IN_MILLIS;
		assertEquals(renewed, zhangsan().getJSONObject("vipEndTime").getLongValue("time"));
		waitFor(() -> status.getText().toString().contains(new SimpleDateFormat("yyyy-MM-dd").format(new Date(renewed))));

		// With 100 left the fee of 120 is refused, and neither the balance nor the end date moves.
		zhangsan().put("balance", 100.0);
		vip.findViewById(R.id.info_vip_apply).performClick();
		toast("可用余额不足，请先充值");
		assertEquals(100.0, zhangsan().getDoubleValue("balance"), 0.001);
		assertEquals(renewed, zhangsan().getJSONObject("vipEndTime").getLongValue("time"));
	}

	@Test
	public void creditRulesListTheServersRatingsAndPoints() {
		signIn("zhangsan", "abc123");
		// The rules screen is reached through the credit rating screen's top-right text.
		ViewRulesActivity rules = open(open(main(), R.id.ic_creditLimit_apply), R.id.top_right_tv);
		JSONObject first = server.data().getJSONArray("ratingRules").getJSONObject(0);
		waitFor(() -> shows(rules, first.getString("suggest")));
		// The first rating rule shows its two minimums joined into one sentence.
		assertTrue(shows(rules, "信用积分不低于" + first.getString("min_credit_score") + "，审核资料不少于" + first.getString("min_audit_items") + "项"));

		((ViewPager) rules.findViewById(R.id.pager)).setCurrentItem(1);
		waitFor(() -> shows(rules, rules.getString(R.string.ckjfmx)));
		findText(rules.getWindow().getDecorView(), rules.getString(R.string.ckjfmx)).performClick();
		ReviewRuleActivity points = next(rules);
		JSONObject item = server.data().getJSONArray("auditItems").getJSONObject(7);
		ListView list = (ListView) points.findViewById(R.id.info_review_list);
		waitFor(() -> list.getAdapter().getCount() == server.data().getJSONArray("auditItems").size());
		// The list is scrolled to position 7 so that row gets a view before its name and score are
		// searched for.
		list.setSelection(7);
		waitFor(() -> findText(list, item.getString("name")) != null);
		assertTrue(shows(points, item.getString("credit_score") + "分"));
	}

	@Test
	public void calculatorShowsTheServersFiguresForTheChosenRepaymentAndStopsItsQueueWhenClosed() {
		signIn("zhangsan", "abc123");
		Activity toolkit = open(main(), R.id.ic_calculator);
		// This is the Volley thread count before the calculator opens, the baseline that the
		// closing check returns to.
		long threads = volleyThreads();
		toolkit.findViewById(R.id.info_toolkit_calc).performClick();
		ActivityController<FinancialCalclateActivity> screen = opened(toolkit, FinancialCalclateActivity.class);
		FinancialCalclateActivity calc = screen.get();
		((TextView) calc.findViewById(R.id.layout_invest_et)).setText("12000");
		((TextView) calc.findViewById(R.id.layout_rate_et)).setText("12");
		((TextView) calc.findViewById(R.id.layout_time_et)).setText("12");
		TextView monPay = (TextView) calc.findViewById(R.id.tv_calc_monPay);
		TextView label = (TextView) calc.findViewById(R.id.tv_calc_monPay_type);
		// Repayment types 1 to 3 map to popup positions 0 to 2 and to the three label strings in
		// the same order.
		for (int type = 1; type <= 3; type++) {
			calc.findViewById(R.id.act_fina_refund_tv).performClick();
			// The repayment choice opens in its own window. The newest view added to the window
			// manager is that popup, and listIn finds its list.
			List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(calc.getWindowManager())).getViews();
			ListView choices = listIn(windows.get(windows.size() - 1));
			choices.performItemClick(null, type - 1, type - 1);
			calc.findViewById(R.id.act_calc_btn).performClick();
			// server.answer gives what the server returns for the same request (OPT 22 with these
			// fields), so the expected monthly payment comes from the server rather than from the
			// test.
			JSONObject figures = server.answer(Map.of("OPT", "22", "amount", "12000", "apr", "12", "deadline", "12", "repayType", String.valueOf(type), "loadType", "2"));
			String expected = String.format("%.2f 元", figures.getDoubleValue("monPay"));
			waitFor(() -> expected.contentEquals(monPay.getText()));
			int[] labels = { R.string.tv_calc_monPay0, R.string.tv_calc_monPay1, R.string.tv_calc_monPay2 };
			assertEquals(calc.getString(labels[type - 1]), label.getText().toString());
			// The figure is cleared so the next type's wait cannot pass on the previous result.
			monPay.setText("");
		}
		screen.pause().stop().destroy();
		waitFor(() -> volleyThreads() <= threads); // the three calculations shared one queue, stopped with the screen
	}

	static ListView listIn(View v) {
		// The search walks down first children only. A ListView off that path is not found, and
		// reaching a view that is not a ViewGroup throws ClassCastException.
		while (!(v instanceof ListView))
			v = ((ViewGroup) v).getChildAt(0);
		return (ListView) v;
	}

	@Test
	public void shortcutGridFollowsTheChosenFeatures() {
		signIn("zhangsan", "abc123");
		ActivityController<MainActivity2> ctl = Robolectric.buildActivity(MainActivity2.class).setup();
		MainActivity2 act = ctl.get();
		GridView grid = (GridView) act.findViewById(R.id.gridview);
		// The grid holds six chosen features plus one last tile that opens the feature picker.
		assertEquals(6 + 1, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		assertEquals(BidRecordsActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());

		grid.performItemClick(null, 6, 6);
		// Position 6 is that extra picker tile.
		AddFeaturesActivity add = next(act);
		ListView features = (ListView) add.findViewById(R.id.info_features_list);
		assertTrue(features.isItemChecked(0));
		features.setItemChecked(0, false);
		// Feature 0 is dropped and feature 11 added, and saving finishes the picker.
		features.setItemChecked(11, true);
		add.findViewById(R.id.top_right_tv).performClick();
		assertTrue(add.isFinishing());

		// After the restart the grid reflects the saved choice: still seven tiles, with the new
		// feature at position 5 opening CreditSetActivity.
		ctl.pause().stop().restart().resume();
		assertEquals(6 + 1, grid.getAdapter().getCount());
		assertEquals("满标待投", ((TextView) grid.getAdapter().getView(0, null, grid)).getText().toString());
		assertEquals("银行卡", ((TextView) grid.getAdapter().getView(5, null, grid)).getText().toString());
		grid.performItemClick(null, 5, 5);
		assertEquals(com.velnoria.tg.personal.CreditSetActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}
}
