/*
 * Covers a loan detail's buttons and what each one opens, together with the collections and
 * followed-users screens reached from the side menu's grid. fromGrid adds a grid cell through the
 * features screen, restarts the main screen so it reads the grid again, and then taps that cell;
 * dropGrid deletes the saved grid file after every test so the next test starts from the default
 * grid. Results are checked both on screen and by counting rows in the server's data with rows.
 * leaveOnceCounting follows countdown Timer threads to check that closing a detail stops them.
 */
package com.velnoria.tg.activity;

import static com.velnoria.tg.personal.BorrowingTest.volleyThreads;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velnoria.tg.R;
import com.velnoria.tg.ServerCase;
import com.velnoria.tg.engine.DataService;
import com.velnoria.tg.entity.GridEntity;
import com.velnoria.tg.fragment.CenterHallFragment;
import com.velnoria.tg.manager.PersonUtils;
import com.velnoria.tg.pulltorefresh.PullToRefreshListView;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 13 and 20-25: a loan's detail from the invest tab and its buttons; collections and transfers from the side menu's grid. */
public class LoanDetailTest extends ServerCase {

	private static Activity loaded(Activity detail, String title) {
		// The title label is filled from the loan's answer, so once it matches, the detail has
		// been loaded at least once.
		waitFor(() -> title.contentEquals(((TextView) detail.findViewById(R.id.invest_details_title)).getText()));
		letAnswersLand(); // the screen asks for the loan twice (create and resume): the later answer lands first
		return detail;
	}

	/** Opens a screen of the side menu's grid, first adding it there through AddFeaturesActivity. */
	private static Activity fromGrid(String name) {
		ActivityController<MainActivity2> c = Robolectric.buildActivity(MainActivity2.class).setup();
		GridView grid = (GridView) c.get().findViewById(R.id.gridview);
		// The grid's last cell opens the features screen, which is why the loop below stops one
		// cell short of the end.
		grid.performItemClick(null, grid.getCount() - 1, grid.getCount() - 1);
		AddFeaturesActivity add = next(c.get());
		ListView names = (ListView) add.findViewById(R.id.info_features_list);
		// Only a name that is not yet checked gets tapped, because tapping a checked name would
		// uncheck it and drop the cell.
		for (int i = 0; i < names.getCount(); i++)
			if (name.equals(names.getItemAtPosition(i)) && !names.isItemChecked(i))
				names.performItemClick(null, i, i);
		add.findViewById(R.id.top_right_tv).performClick();
		// Going through stop and restart makes the main screen read the grid again, so the added
		// cell appears in the same grid view.
		c.pause().stop().restart().start().resume();
		String shown = "";
		for (int i = 0; i < grid.getCount() - 1; i++) {
			GridEntity e = (GridEntity) grid.getItemAtPosition(i);
			if (name.equals(DataService.children[e.group_id][e.cls_id]))
				grid.performItemClick(null, i, i);
			// The names of all cells are collected, so a failed assertion prints what the grid
			// held.
			shown += DataService.children[e.group_id][e.cls_id] + " ";
		}
		assertTrue(shown, shown.contains(name));
		return next(c.get());
	}

	@After
	public void dropGrid() {
		new File(CenterHallFragment.griddata).delete();
	}

	static int collectIcon(Activity detail) {
		// The shadow keeps the resource id the drawable was made from, which can be compared with
		// the id PersonUtils gives for each state.
		return shadowOf(((ImageView) detail.findViewById(R.id.invest_collect)).getDrawable()).getCreatedFromResId();
	}

	static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	private int rows(String table, String key, Object value) {
		int n = 0;
		for (Object r : server.data().getJSONArray(table))
			n += String.valueOf(((JSONObject) r).get(key)).equals(String.valueOf(value)) ? 1 : 0;
		return n;
	}

	@Test
	public void job13LoanDetailShowsWhatIsLeftAndCountsDownToItsClose() {
		// Index 1 is the second loan in the server's data, and the test expects it to be the one
		// opened by title below, since both the amount left and the borrower come from it.
		JSONObject loan = server.data().getJSONArray("loans").getJSONObject(1);
		Activity d = InvestingTest.openLoan("小微企业经营贷");
		assertTrue(d instanceof InvestDetailsActivity_borrow);
		// The amount still open is amount minus invested, cut to a whole number because the label
		// shows no decimals.
		long left = (long) (loan.getDoubleValue("amount") - loan.getDoubleValue("invested"));
		assertEquals("剩余可投：" + left + "元", text(d, R.id.invest_diff2));
		assertEquals("w***", text(d, R.id.invest_details_borrowername));
		// Only days and hours are fixed in the pattern; minutes and seconds change while the test
		// runs.
		waitFor(() -> text(d, R.id.invest_details_remainTime).matches("5天23时\\d+分\\d+秒"));
	}

	/** The countdown (Timer) threads alive now that are not among before. */
	private static Set<Thread> timersSince(Set<Thread> before) {
		Set<Thread> alive = new HashSet<>();
		// java.util.Timer names its threads "Timer-" plus a serial number by default, which is how
		// countdown timers are picked out from other threads.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getName().startsWith("Timer-") && t.isAlive() && !before.contains(t))
				alive.add(t);
		return alive;
	}

	/** Taps title in list, leaves the detail it opens once its countdowns run, and waits for them and its request queue to end. */
	@SuppressWarnings("unchecked")
	private static void leaveOnceCounting(Activity from, ListView list, String title, int countdowns) throws Exception {
		// Passing an empty set returns every timer alive at this moment, which then serves as the
		// baseline to exclude.
		Set<Thread> before = timersSince(new HashSet<Thread>());
		long threads = volleyThreads();
		InvestingTest.tapRow(list, title);
		Intent opened = shadowOf(from).getNextStartedActivity();
		// The screen is built from the class and intent that were actually started, so any detail
		// type gets its extras and the loan's id.
		ActivityController<Activity> c = Robolectric.buildActivity(
				(Class<Activity>) Class.forName(opened.getComponent().getClassName()), opened).setup();
		// Waiting for exactly this many new timers shows the countdowns are running before the
		// screen is left.
		waitFor(() -> timersSince(before).size() == countdowns);
		c.get().findViewById(R.id.top_left_ll).performClick();
		assertTrue(c.get().isFinishing());
		c.pause().stop().destroy();
		// Destroying the screen has to end its timers and its request queue; the two waits check
		// each of them separately.
		waitFor(() -> timersSince(before).isEmpty());
		waitFor(() -> volleyThreads() <= threads);
	}

	@Test
	public void job13LeavingALoansDetailEndsItsCountdowns() throws Exception {
		MainActivity2 main = InvestingTest.investTab();
		ListView loans = ((PullToRefreshListView) main.findViewById(R.id.my_invest_prlv)).getRefreshableView();
		// Each of these loans has one countdown.
		for (String title : new String[] {"个人消费周转", "小微企业经营贷", "车辆抵押借款"})
			leaveOnceCounting(main, loans, title, 1);
		// the borrower's timed loan opens tomorrow: its detail counts down to the opening and to the close
		signIn("wangwu", "wangwu66");
		CallBidActivity mine = Robolectric.buildActivity(CallBidActivity.class).setup().get();
		leaveOnceCounting(mine, (ListView) mine.findViewById(R.id.lv_audit_bid), "春季备货（定时标）", 2);
	}

	@Test
	public void job20CollectedLoanIsListedAndItsReopenedDetailUncollects() {
		signIn("zhangsan", "abc123");
		Activity first = InvestingTest.openLoan("个人消费周转");
		assertEquals(PersonUtils.getIsCollectIcon(false), collectIcon(first));
		first.findViewById(R.id.invest_collect).performClick();
		waitFor(() -> collectIcon(first) == PersonUtils.getIsCollectIcon(true));
		assertEquals(1, rows("collects", "loanId", 101));

		MyCollectionlActivity mine = (MyCollectionlActivity) fromGrid("我的收藏");
		// Page 0 of the pager holds the collected loans and page 1 the followed transfers, as
		// job25 uses it.
		ListView loans = (ListView) ((ViewPager) mine.findViewById(R.id.pager)).getChildAt(0);
		waitFor(() -> findText(loans, "个人消费周转") != null);
		// The click passes a null view and uses position 0, the only collected loan.
		loans.performItemClick(null, 0, loans.getItemIdAtPosition(0));
		Activity again = loaded(next(mine), "个人消费周转");
		assertTrue(again instanceof InvestDetailsActivity_invest);
		assertEquals(PersonUtils.getIsCollectIcon(true), collectIcon(again));
		again.findViewById(R.id.invest_collect).performClick();
		waitFor(() -> collectIcon(again) == PersonUtils.getIsCollectIcon(false));
		assertEquals(0, rows("collects", "loanId", 101));
	}

	@Test
	public void job21FollowedBorrowerIsListedAndTheReopenedDetailUnfollows() {
		signIn("zhangsan", "abc123");
		Activity first = InvestingTest.openLoan("小微企业经营贷");
		assertEquals("关注", text(first, R.id.invest_detail_follow));
		first.findViewById(R.id.invest_detail_follow).performClick();
		waitFor(() -> "已关注".equals(text(first, R.id.invest_detail_follow)));
		// User 3 is the loan's borrower, so the follow row targets that id.
		assertEquals(1, rows("follows", "targetId", 3));

		Activity focused = fromGrid("关注用户");
		waitFor(() -> findText(focused.findViewById(R.id.pull_list), "wangwu") != null);

		Activity again = InvestingTest.openLoan("小微企业经营贷");
		assertEquals("取消关注", text(again, R.id.invest_detail_follow));
		again.findViewById(R.id.invest_detail_follow).performClick();
		waitFor(() -> "关注".equals(text(again, R.id.invest_detail_follow)));
		assertEquals(0, rows("follows", "targetId", 3));
	}

	/** Unfollows the user of this row of the followed list, confirming in the dialog. */
	private static void unfollow(ListView list, String name) {
		View row = findText(list, name);
		// The text view sits inside the row's layout, so the loop climbs to the list's direct
		// child to find that row's own follow button.
		while (row.getParent() != list)
			row = (View) row.getParent();
		row.findViewById(R.id.focus).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.widget_alert_positive).performClick();
	}

	@Test
	public void job21TwoUsersUnfollowedInTurnLeaveTheListThemselves() {
		for (int target = 2; target <= 4; target++)
			server.data().getJSONArray("follows").add(new JSONObject().fluentPut("id", 70 + target).fluentPut("userId", 1).fluentPut("targetId", target));
		signIn("zhangsan", "abc123");
		Activity focused = fromGrid("关注用户");
		ListView list = ((PullToRefreshListView) focused.findViewById(R.id.pull_list)).getRefreshableView();
		waitFor(() -> findText(list, "zhaoliu") != null);
		// the second is confirmed before the answer to the first is back
		unfollow(list, "lisi");
		unfollow(list, "wangwu");
		waitFor(() -> findText(list, "lisi") == null && findText(list, "wangwu") == null);
		assertNotNull(findText(list, "zhaoliu"));
		assertEquals(1, rows("follows", "targetId", 4));
		// Exactly one row left means both deletes reached the server, and not only the later one.
		assertEquals(1, server.data().getJSONArray("follows").size());
	}

	@Test
	public void job22MessageToTheBorrowerReachesThem() {
		signIn("zhangsan", "abc123");
		Activity d = InvestingTest.openLoan("个人消费周转");
		d.findViewById(R.id.invest_details_mail).performClick();
		SendMessageActivity send = next(d);
		assertEquals("wangwu", text(send, R.id.inv_msg_receiver));
		((EditText) send.findViewById(R.id.inv_msg_subject)).setText("还款计划");
		((EditText) send.findViewById(R.id.inv_msg_content)).setText("请问每月几号还款？");
		send.findViewById(R.id.inv_msg_send).performClick();
		waitFor(send::isFinishing);
		// The newest mail is the last row, so this is the one the screen just sent.
		JSONObject mail = server.data().getJSONArray("mails").getJSONObject(server.data().getJSONArray("mails").size() - 1);
		assertEquals("3", mail.getString("receiverId"));
		assertEquals("还款计划", mail.getString("title"));
	}

	@Test
	public void job23ReportOfALoanIsFiled() {
		signIn("zhangsan", "abc123");
		Activity d = InvestingTest.openLoan("个人消费周转");
		d.findViewById(R.id.invest_details_report).performClick();
		InvestReportActivity report = next(d);
		assertEquals("zhangsan", text(report, R.id.tv_report_informer));
		assertEquals("w***", text(report, R.id.tv_report_be_informer));
		((TextView) report.findViewById(R.id.tv_report_desc)).setText("借款用途不实");
		report.findViewById(R.id.tv_report_commit).performClick();
		waitFor(report::isFinishing);
		assertEquals(1, rows("reports", "loanId", 101));
		assertTrue(ShadowToast.showedToast("举报成功，我们会尽快处理"));
	}

	@Test
	public void job24QuestionsToTheBorrowerAreListedAndAsked() {
		signIn("zhangsan", "abc123");
		Activity d = InvestingTest.openLoan("个人消费周转");
		d.findViewById(R.id.invest_details_question).performClick();
		BorrowQuestionActivity ask = next(d);
		ListView list = (ListView) ask.findViewById(R.id.inv_question_list);
		waitFor(() -> findText(list, "借款用于哪方面的消费？") != null);
		assertNotNull(findText(list, "家庭电器更新，约三个月内还清。"));
		((EditText) ask.findViewById(R.id.inv_question_content)).setText("是否有抵押物？");
		ask.findViewById(R.id.inv_question_send).performClick();
		waitFor(() -> findText(list, "是否有抵押物？") != null);
		assertEquals(2, rows("bidQuestions", "loanId", 101));
	}

	@Test
	public void job25FollowedTransferOpensItsDetailAuctionRecordsAndReport() {
		// a second transfer of the same debt, the one followed; the follow's own id differs from it
		JSONObject second = new JSONObject(server.data().getJSONArray("transfers").getJSONObject(0)).fluentPut("id", 2).fluentPut("transfer_price", 9500.0);
		server.data().getJSONArray("transfers").add(second);
		server.data().getJSONArray("debtFollows").getJSONObject(0).fluentPut("id", 9).fluentPut("transferId", 2);
		// The offer is moved to the followed transfer, so its bidder is the only one listed for
		// it.
		server.data().getJSONArray("offers").getJSONObject(0).put("transferId", 2);
		signIn("zhangsan", "abc123");
		MyCollectionlActivity mine = (MyCollectionlActivity) fromGrid("我的收藏");
		mine.findViewById(R.id.rb_right).performClick();
		ListView debts = (ListView) ((ViewPager) mine.findViewById(R.id.pager)).getChildAt(1);
		waitFor(() -> findText(debts, "装修资金周转债权转让") != null);
		debts.performItemClick(null, 0, debts.getItemIdAtPosition(0));
		TransferInfoActivity info = next(mine);
		// Seeing 9500 shows the detail used the follow's transferId (2) and not the follow's own
		// id (9).
		waitFor(() -> text(info, R.id.inv_transfer_info).contains("转让价：9500元"));
		assertTrue(text(info, R.id.inv_transfer_info).startsWith("借款标题：装修资金周转\n借款人：wangwu"));

		info.findViewById(R.id.inv_transfer_auction).performClick();
		AuctionRecordActivity auction = next(info);
		waitFor(() -> findText(auction.findViewById(R.id.auction_records_list), "zhaoliu") != null);
		assertEquals(null, findText(auction.findViewById(R.id.auction_records_list), "lisi"));

		info.findViewById(R.id.inv_transfer_report).performClick();
		InvestReportActivity report = next(info);
		((TextView) report.findViewById(R.id.tv_report_desc)).setText("转让信息不实");
		report.findViewById(R.id.tv_report_commit).performClick();
		waitFor(report::isFinishing);
		// The report is filed against the transfer's id, not a loan's.
		assertEquals(1, rows("reports", "transferId", 2));
	}
}
