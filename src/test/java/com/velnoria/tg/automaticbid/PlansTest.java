/*
 * Tests the smart plans against the test server. It covers the detail page and the pages it opens,
 * joining with the balance and a red packet, and quitting early. It also covers the user's own
 * plan lists and the join screen's checks. openPlan reaches a plan through the main screen's list,
 * while detail and joinScreen start DetailsActivity straight from an id. The lists fill from
 * delayed refreshes, so later runs the main looper for a second before row waits for text. Screens
 * opened through opened are destroyed at the end, so volleyThreads can show their request queues
 * stopped.
 */
package com.velnoria.tg.automaticbid;

import static com.velnoria.tg.personal.BorrowingTest.opened;
import static com.velnoria.tg.personal.BorrowingTest.volleyThreads;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velnoria.tg.R;
import com.velnoria.tg.ServerCase;
import com.velnoria.tg.activity.MainActivity2;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.personal.RechargActivity;
import com.velnoria.tg.pulltorefresh.PullToRefreshListView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PlansTest extends ServerCase {

	/**
	 * Looks up a plan by id in the server's data and returns null when none matches; the tests
	 * read it after the screens act.
	 */
	private JSONObject plan(int id) {
		for (Object o : server.data().getJSONArray("plans"))
			if (((JSONObject) o).getIntValue("id") == id)
				return (JSONObject) o;
		return null;
	}

	/** The main screen's invest tab, its plans page, and a tap on the plan's row: the plan's detail. */
	private static DetailsActivity openPlan(String title) {
		MainActivity2 act = Robolectric.buildActivity(MainActivity2.class).setup().get();
		act.findViewById(R.id.main_tab_invest).performClick();
		waitFor(() -> true);
		((ViewPager) act.findViewById(R.id.main_ViewPager)).setCurrentItem(2);
		ListView list = ((PullToRefreshListView) act.findViewById(R.id.transfer_prlv)).getRefreshableView();
		View row = row(list, title);
		int pos = list.getPositionForView(row);
		list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
		DetailsActivity d = next(act);
		waitFor(() -> title.contentEquals(((TextView) d.findViewById(R.id.title)).getText()));
		return d;
	}

	/** The list's row that shows the text, once the server's answer shows it. */
	private static View row(ListView list, String text) {
		waitFor(() -> findText(list, text) != null);
		View row = findText(list, text);
		// Climbs to the list's direct child, which performItemClick and getPositionForView take as
		// the row.
		while (row.getParent() != list)
			row = (View) row.getParent();
		return row;
	}

	/** Lets the delayed pull-down refreshes of the screens run. */
	private static void later() {
		// idleFor advances the looper's clock by one second and runs whatever falls due, including
		// the refreshes these screens post with a delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void planDetailAndItsPages() throws Exception {
		// an investor of the plan whose user name has two characters
		server.data().getJSONArray("users").getJSONObject(1).put("username", "李四");
		// A one-day-old investment of 1000 by user 2 in plan 1, with status 1 and its time nested
		// as an object holding the milliseconds, gives the records page a second investor.
		server.data().getJSONArray("planInvests").add(new JSONObject().fluentPut("id", 9100).fluentPut("userId", 2).fluentPut("planId", 1)
				.fluentPut("amount", 1000).fluentPut("balance", 1000).fluentPut("time", new JSONObject().fluentPut("time", System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS)).fluentPut("status", 1));
		login("zhangsan", "abc123");
		DetailsActivity d = openPlan("智能计划A期");
		JSONObject a = plan(1);
		// The remaining amount is the plan's amount minus hasInvestedAmount, read from the
		// server's own plan.
		assertEquals("剩余可投：" + (a.getIntValue("amount") - a.getIntValue("hasInvestedAmount")) + "元", text(d, R.id.allmoney));

		d.findViewById(R.id.rl_1).performClick();
		IntroductionActivity intro = next(d);
		assertEquals("计划名称:智能计划A期", text(intro, R.id.tittle));
		intro.findViewById(R.id.service_agreement).performClick();
		AgreementActivity pact = next(intro);
		// The agreement is loaded as data rather than a URL, so the plan's pact text is compared
		// directly.
		assertEquals(a.getString("pact"), shadowOf((WebView) pact.findViewById(R.id.mWebview)).getLastLoadDataWithBaseURL().data);

		d.findViewById(R.id.rl_2).performClick();
		RecordBidActivity records = next(d);
		later();
		waitFor(() -> findText(records.findViewById(R.id.borrwer_records_bill), "zha***") != null);
		// Names are masked: zhangsan shows as its first three letters plus ***, while the
		// two-character 李四 shows in full plus **.
		assertNotNull(findText(records.findViewById(R.id.borrwer_records_bill), "李四**"));

		d.findViewById(R.id.bt_into).performClick();
		ComprehendNoopsycheActivity special = next(d);
		String url = shadowOf((WebView) special.findViewById(R.id.mianWebview)).getLastLoadedUrl();
		// The special page's URL is fetched over HTTP from the test server, and its text must
		// carry the plan's figures.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("智能计划A期：预期年化9.6%，期限6个月，1000元起投，剩余可投995000元"));
		}
	}

	@Test
	public void joiningAPlanPaysFromTheBalanceWithAPacketAndLendsToOpenLoans() {
		login("zhangsan", "abc123");
		DetailsActivity d = openPlan("智能计划A期");
		// The dispatcher threads counted before the join screen opens; the count must fall back to
		// this once the screen is destroyed.
		long threads = volleyThreads();
		d.findViewById(R.id.invest_bt).performClick();
		// opened returns the screen's controller, so the test can destroy the screen at the end.
		ActivityController<AutomaticBidActivity> screen = opened(d, AutomaticBidActivity.class);
		AutomaticBidActivity bid = screen.get();
		later();
		TextView money = (TextView) bid.findViewById(R.id.invest_tender_money);
		// 50000 is zhangsan's balance; once it shows, the screen's first answer has landed.
		waitFor(() -> text(bid, R.id.self_allowusem).startsWith("50000"));

		money.setText("500");
		bid.findViewById(R.id.invest_bid_bt).performClick();
		toast("加入金额不能低于1000元");
		// The refused sum leaves no join record for user 1 in plan 1.
		assertEquals(0, server.data().getJSONArray("planInvests").stream().filter(x -> ((JSONObject) x).getIntValue("userId") == 1
				&& ((JSONObject) x).getIntValue("planId") == 1).count());

		money.setText("2000");
		later();
		ListView packets = ((PullToRefreshListView) bid.findViewById(R.id.lv_2)).getRefreshableView();
		row(packets, "   50元红包").findViewById(R.id.checkBox1).performClick();
		// The packet adds to the sum: 2050 at 9.6% a year for 6 months gives 2050 × 0.096 × 6 / 12
		// = 98.40.
		assertEquals("98.40元", text(bid, R.id.interest_total));
		bid.findViewById(R.id.invest_bid_bt).performClick();
		toast("加入成功");

		JSONObject u = server.data().getJSONArray("users").getJSONObject(0);
		// Only the 2000 typed comes from the balance (50000 − 2000 = 48000), while the plan and
		// the join record count 2050 with the packet.
		assertEquals(48000, u.getDoubleValue("balance"), 0.001);
		assertEquals(5000 + 2050, plan(1).getIntValue("hasInvestedAmount"));
		assertTrue(server.data().getJSONArray("packets").getJSONObject(0).getBooleanValue("used"));
		JSONObject joined = server.data().getJSONArray("planInvests").getJSONObject(2);
		assertEquals(2050, joined.getIntValue("amount"));
		// A balance of 0 means the whole 2050 was lent on to open loans, leaving the first loan's
		// invested total at 22050.
		assertEquals(0, joined.getIntValue("balance"));
		assertEquals(22050, server.data().getJSONArray("loans").getJSONObject(0).getDoubleValue("invested"), 0.001);
		// pause, stop and destroy run the screen's closing callbacks, where its request queue is
		// stopped.
		screen.pause().stop().destroy();
		waitFor(() -> volleyThreads() <= threads); // closed, it stops its request queue
	}

	@Test
	public void quittingAPlanEarlyReturnsItsEarnings() {
		login("zhaoliu", "zhaoliu9");
		DetailsActivity d = openPlan("智能计划A期");
		waitFor(() -> d.findViewById(R.id.invest_bc).isEnabled());
		JSONObject u = server.data().getJSONArray("users").getJSONObject(3);
		double before = u.getDoubleValue("balance");
		d.findViewById(R.id.invest_bc).performClick();
		assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您要提前退出当前计划吗？"));
		// The confirm button is found by its text in the latest dialog's window.
		findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认").performClick();
		waitFor(d::isFinishing);
		assertTrue(ShadowToast.showedToast("已退出计划"));
		JSONObject pi = server.data().getJSONArray("planInvests").getJSONObject(0);
		// Status 2 marks the record as quit, and the balance must rise above what it was before.
		assertEquals(2, pi.getIntValue("status"));
		assertTrue(u.getDoubleValue("balance") > before);
	}

	@Test
	public void myPlansShowTheirLoansAndRepayments() {
		login("zhaoliu", "zhaoliu9");
		// Loan index 2 is set to status 4 before any screen loads, so the lists below see it in
		// that state.
		server.data().getJSONArray("loans").getJSONObject(2).put("status", 4);
		MainActivity2 act = Robolectric.buildActivity(MainActivity2.class).setup().get();
		act.findViewById(R.id.main_tab_news).performClick();
		waitFor(() -> true);
		act.findViewById(R.id.calculator).performClick();
		Activity mine = next(act);
		mine.findViewById(R.id.tv_job).performClick();
		// The tv_job row opens the user's plan lists.
		IntelligenceAccunt plans = next(mine);
		later();
		ListView running = ((PullToRefreshListView) plans.findViewById(R.id.lv_1)).getRefreshableView();
		View row = row(running, "智能计划A期");
		waitFor(() -> "5000元".equals(text(plans, R.id.all_money))); // the totals come in their own answer
		long threads = volleyThreads();
		running.performItemClick(row, running.getPositionForView(row), 0);
		ActivityController<SelfAccuntActivity> oneScreen = opened(plans, SelfAccuntActivity.class);
		SelfAccuntActivity one = oneScreen.get();
		later();
		ListView loans = ((PullToRefreshListView) one.findViewById(R.id.borrwer_pull)).getRefreshableView();
		row = row(loans, "车辆抵押借款");
		loans.performItemClick(row, loans.getPositionForView(row), 0);
		ActivityController<IntelligentbiddaccountActivity> repayScreen = opened(one, IntelligentbiddaccountActivity.class);
		IntelligentbiddaccountActivity repay = repayScreen.get();
		later();
		ListView list = ((PullToRefreshListView) repay.findViewById(R.id.borrwer_pull)).getRefreshableView();
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		// The list shows one row per period of the loan; the adapter's count includes the footers,
		// so they are subtracted.
		assertEquals(server.data().getJSONArray("loans").getJSONObject(2).getIntValue("period"), list.getAdapter().getCount() - list.getFooterViewsCount());

		// the records are gone from the server: a pull-down on either screen ends with its refusal
		server.data().getJSONArray("invests").removeIf(i -> ((JSONObject) i).get("planInvestId") != null);
		// Together with the removed invests that carry a planInvestId, this leaves both screens
		// asking for records the server no longer has.
		server.data().getJSONArray("planInvests").removeIf(pi -> ((JSONObject) pi).getIntValue("userId") == 4);
		for (Activity screen : new Activity[] { repay, one }) {
			ShadowToast.reset();
			((PullToRefreshListView) screen.findViewById(R.id.borrwer_pull)).doPullRefreshing(false, 0);
			later();
			toast("记录不存在");
			// No 正在刷新... text left means the refresh was ended even though the answer was a
			// refusal.
			assertNull(findText(screen.findViewById(R.id.borrwer_pull), "正在刷新..."));
		}
		repayScreen.pause().stop().destroy();
		oneScreen.pause().stop().destroy();
		waitFor(() -> volleyThreads() <= threads); // closed, both screens stop their request queues
		// the user is gone from the server: both plan lists' pull-downs end with the refusal
		server.data().getJSONArray("users").removeIf(u -> "zhaoliu".equals(((JSONObject) u).getString("username")));
		for (int id : new int[] { R.id.lv_1, R.id.lv_2 }) {
			((PullToRefreshListView) plans.findViewById(id)).doPullRefreshing(false, 0);
			later();
			// No toast is awaited here, so letAnswersLand runs before the check instead.
			letAnswersLand();
			assertNull(findText(plans.findViewById(id), "正在刷新..."));
		}
	}

	/** The plan's join screen, from its detail. */
	private static AutomaticBidActivity joinScreen(int id) {
		DetailsActivity d = detail(id);
		d.findViewById(R.id.invest_bt).performClick();
		return next(d);
	}

	/** A plan's detail, opened with its id as SelfAccuntActivity opens it. */
	private static DetailsActivity detail(int id) {
		// Starts the detail directly with the id extra, skipping the main screen's list.
		DetailsActivity d = Robolectric.buildActivity(DetailsActivity.class, new Intent().putExtra("id", id)).setup().get();
		// A title starting with 智能计划 marks the server's answer as shown for plans 1 to 3 used
		// here.
		waitFor(() -> text(d, R.id.title).startsWith("智能计划"));
		return d;
	}

	@Test
	public void joinButtonWaitsForTheOpeningAndStaysOffWhenSoldOut() {
		login("zhangsan", "abc123");
		DetailsActivity soon = detail(2);
		// Plan 2 has not opened yet: the join button shows a countdown whose minutes and seconds
		// vary with the run, and both buttons stay disabled.
		waitFor(() -> text(soon, R.id.invest_bt).matches("1天23时\\d+分\\d+秒"));
		assertFalse(soon.findViewById(R.id.invest_bt).isEnabled());
		assertFalse(soon.findViewById(R.id.invest_bc).isEnabled());
		// Plan 3 is sold out, and its join button is off as well.
		assertFalse(detail(3).findViewById(R.id.invest_bt).isEnabled());
	}

	@Test
	public void joinScreenRefusesAPacketAboveTheSumAndSendsAShortBalanceToRecharge() {
		login("zhangsan", "abc123");
		DetailsActivity d = detail(1);
		d.findViewById(R.id.invest_bt).performClick();
		AutomaticBidActivity bid = next(d);
		TextView money = (TextView) bid.findViewById(R.id.invest_tender_money);
		money.setText("500");
		later();
		ListView packets = ((PullToRefreshListView) bid.findViewById(R.id.lv_2)).getRefreshableView();
		CheckBox packet = (CheckBox) row(packets, "   50元红包").findViewById(R.id.checkBox1);
		packet.performClick();
		// A 50 packet does not apply to a 500 sum, so the tick is refused and removed again.
		assertEquals("该红包不在适用范围内", ShadowToast.getTextOfLatestToast());
		assertFalse(packet.isChecked());

		money.setText("60000");
		bid.findViewById(R.id.invest_bid_bt).performClick();
		// peekNextStartedActivity leaves the intent in place, so it can be read twice in the
		// condition.
		waitFor(() -> shadowOf(bid).peekNextStartedActivity() != null
				&& RechargActivity.class.getName().equals(shadowOf(bid).peekNextStartedActivity().getComponent().getClassName()));
		// 60000 exceeds the 50000 balance, so the screen sends the user to RechargActivity and the
		// balance stays untouched.
		assertEquals(50000, server.data().getJSONArray("users").getJSONObject(0).getDoubleValue("balance"), 0.001);
	}

	@Test
	public void joinScreenForgetsThePacketPickedForAnEarlierSum() {
		login("zhangsan", "abc123");
		AutomaticBidActivity bid = joinScreen(1);
		TextView money = (TextView) bid.findViewById(R.id.invest_tender_money);
		money.setText("2000");
		later();
		ListView packets = ((PullToRefreshListView) bid.findViewById(R.id.lv_2)).getRefreshableView();
		row(packets, "   50元红包").findViewById(R.id.checkBox1).performClick();
		assertEquals("98.40元", text(bid, R.id.interest_total));

		money.setText("3000");
		later();
		// Changing the sum to 3000 drops the packet chosen for 2000, so the join below carries
		// 3000 alone and the packet stays unused.
		assertFalse(((CheckBox) row(packets, "   50元红包").findViewById(R.id.checkBox1)).isChecked());
		bid.findViewById(R.id.invest_bid_bt).performClick();
		toast("加入成功");
		JSONArray joined = server.data().getJSONArray("planInvests");
		assertEquals(3000, joined.getJSONObject(joined.size() - 1).getIntValue("amount"));
		assertFalse(server.data().getJSONArray("packets").getJSONObject(0).getBooleanValue("used"));
	}

	@Test
	public void joinScreenTakesSumsBeyondAnIntAndTellsOfALostAnswer() {
		login("zhangsan", "abc123");
		AutomaticBidActivity bid = joinScreen(1);
		later();
		TextView money = (TextView) bid.findViewById(R.id.invest_tender_money);
		// 9999999999 is beyond Integer.MAX_VALUE (2147483647), and the screen shows 0.00元 interest
		// rather than failing.
		money.setText("9999999999");
		assertEquals("0.00元", text(bid, R.id.interest_total));
		money.setText("12345678901");
		bid.findViewById(R.id.invest_bid_bt).performClick();
		// 12345678901 is refused against the plan's remaining amount.
		toast("加入金额超过计划剩余额度");

		money.setText("2000");
		later();
		bid.findViewById(R.id.invest_bid_bt).performClick();
		// the server is out of reach once the real-name check has gone out: the bid gets no answer
		DataHandler.DOMAIN = "http://127.0.0.1:1";
		toast("网络请求失败，请稍后再试");
		// The bid that got no answer leaves the balance at 50000.
		assertEquals(50000, server.data().getJSONArray("users").getJSONObject(0).getDoubleValue("balance"), 0.001);
	}

	@Test
	public void joinScreenPacketRowsKeepTheirOwnChoiceAndFollowTheServer() {
		JSONArray all = server.data().getJSONArray("packets");
		for (int i = 0; i < 20; i++) // more packets than the screen shows; the last has no end time
			all.add(((JSONObject) all.getJSONObject(0).clone()).fluentPut("id", 50 + i).fluentPut("redHaveAmount", 60 + i)
					.fluentPut("endTime", i == 19 ? null : all.getJSONObject(0).get("endTime")));
		login("zhangsan", "abc123");
		AutomaticBidActivity bid = joinScreen(1);
		TextView money = (TextView) bid.findViewById(R.id.invest_tender_money);
		money.setText("2000");
		later();
		ListView packets = ((PullToRefreshListView) bid.findViewById(R.id.lv_2)).getRefreshableView();
		row(packets, "   50元红包").findViewById(R.id.checkBox1).performClick();
		// swipes down to the last packet: no row but the first shows a tick on its way
		for (int i = 0; i < 100 * packets.getCount() && packets.getLastVisiblePosition() < packets.getCount() - 1; i++) {
			// Each step scrolls a little over half the list's height; the bound of 100 steps per
			// item ends the loop even if the list never reaches its end.
			packets.scrollListBy(packets.getHeight() / 2 + 1);
			for (int k = 0; k < packets.getChildCount(); k++) {
				CheckBox box = (CheckBox) packets.getChildAt(k).findViewById(R.id.checkBox1);
				// Only position 0, the packet ticked above, may show a tick, so recycled row views
				// must not carry it to other packets.
				assertFalse(box != null && box.isChecked() && packets.getFirstVisiblePosition() + k != 0);
			}
		}
		// 79 is the last copy's amount (60 + 19), so the row without an end time is shown.
		assertNotNull(findText(packets, "   79元红包"));
		packets.setSelection(0);
		waitFor(() -> findText(packets, "   50元红包") != null);
		// Back at the top, the first packet is still ticked.
		assertTrue(((CheckBox) row(packets, "   50元红包").findViewById(R.id.checkBox1)).isChecked());

		// the packets are used elsewhere meanwhile: the next sum shows none
		for (Object o : all)
			((JSONObject) o).put("used", true);
		money.setText("3000");
		later();
		// With every packet used, the list fetched for the new sum no longer shows the 50 packet.
		waitFor(() -> findText(packets, "   50元红包") == null);
	}
}
