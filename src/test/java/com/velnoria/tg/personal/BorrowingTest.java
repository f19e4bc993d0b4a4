/*
 * Drives the borrowing screens against the test server. The flows are choosing a loan type,
 * publishing a net-worth loan with a picture, filling in a mortgage application with its
 * documents, and listing and paging applications and loans by state. They also cover cancelling a
 * loan under audit, repaying a bill and viewing audit materials. Setup edits server.data() in
 * place before a screen asks for it, and checks read it back afterwards. Long lists are paged by
 * tapping the 查看更多 footer, and DataHandler.DOMAIN is pointed at a dead port to make one page fail.
 * Many tests count Volley dispatcher threads before and after a screen to show that it stops its
 * request queue when destroyed.
 */
package com.velnoria.tg.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
import com.velnoria.tg.R;
import com.velnoria.tg.ServerCase;
import com.velnoria.tg.activity.AuditBidActivity;
import com.velnoria.tg.activity.BorrowBillActivity;
import com.velnoria.tg.activity.BorrowBillDetailActivity;
import com.velnoria.tg.activity.CheckInfoActivity;
import com.velnoria.tg.activity.InvestDetailsActivity_borrow;
import com.velnoria.tg.activity.MainActivity2;
import com.velnoria.tg.activity.MaterialAuditActivity;
import com.velnoria.tg.activity.PubBorrowActivity;
import com.velnoria.tg.activity.PubSuccessActivity;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.view.XListView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Borrowing (jobs 46-53), from the home screen's 我要借款 and the mine tab's 我的借款, against the server. */
public class BorrowingTest extends ServerCase {

	@Test
	public void job46TheLoanTypesLeadToTheMortgageApplicationAndTheNetWorthForm() {
		// wangwu passes the real-name check that stops lisi below, so ll_1 opens the mortgage
		// application at once.
		BorrowJumpActivity jump = borrowFromHome("wangwu", "wangwu66");
		jump.findViewById(R.id.ll_1).performClick();
		assertEquals(Loan_applicationActivity.class.getName(), shadowOf(jump).getNextStartedActivity().getComponent().getClassName());
		// Counted before the form opens, so the wait at the end shows that the destroyed form
		// stopped its queue.
		long threads = volleyThreads();
		// A tap before the products arrive only shows a toast, so the tap is repeated until the
		// form starts.
		ActivityController<PubBorrowActivity> form = tapUntilOpened(jump, R.id.ll_2, PubBorrowActivity.class);
		PubBorrowActivity pub = form.get();
		waitFor(() -> text(pub, R.id.rate_range).length() > 0);
		// Both ranges come from the server's answer, which is why the wait on rate_range comes
		// first.
		assertEquals("金额:1000-50000元(请输入正整数!)", text(pub, R.id.limitRange_tv));
		assertEquals("年利率范围：6.0%～24.0%", text(pub, R.id.rate_range));
		form.pause().stop().destroy();
		waitFor(() -> volleyThreads() <= threads); // closed, it stops its request queue
	}

	@Test
	public void job46WithoutARealNameTheLoanTypesAskForCertification() {
		BorrowJumpActivity jump = borrowFromHome("lisi", "lisi888");
		toast("请先进行实名认证");
		assertEquals(CertificationActivity.class.getName(), shadowOf(jump).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void job47PublishedLoanIsHeldAndItsSummaryShown() throws Exception {
		PubBorrowActivity pub = netWorthForm("10000");
		// Remembering the count lets the new loan be found at that index after publishing.
		int loans = server.data().getJSONArray("loans").size();
		pub.findViewById(R.id.pub_borrow_bt).performClick();
		// Publishing without a picture is refused locally, with no wait for an answer.
		assertEquals("请上传借款图片", ShadowToast.getTextOfLatestToast());
		pickPhoto(pub, pub.findViewById(R.id.tv_upload));
		PubSuccessActivity ok = publish(pub);
		JSONArray all = server.data().getJSONArray("loans");
		assertEquals(loans + 1, all.size());
		JSONObject loan = all.getJSONObject(loans);
		// userId 3 is wangwu, whom netWorthForm logs in. Status 0 is the state that job50 lists
		// under 审核中的借款. Period 30 and days 3 follow the form's choices.
		assertEquals(3, loan.getIntValue("userId"));
		assertEquals(0, loan.getIntValue("status"));
		assertEquals(10000, loan.getIntValue("amount"));
		assertEquals(30, loan.getIntValue("period"));
		assertEquals(3, loan.getIntValue("days"));
		assertTrue(loan.getString("image").matches("/upload/1_\\d+\\.jpg"));
		assertTrue(pub.isFinishing());
		assertEquals("借款标编号:" + loan.getString("no"), text(ok, R.id.bid_no));
		assertEquals("借款金额:10000", text(ok, R.id.amount));
		assertEquals("借款标标题:短期周转借款", text(ok, R.id.title));
		assertEquals("审核资料:1.身份证 ", text(ok, R.id.audit_item));
	}

	@Test
	public void job48MortgageApplicationKeepsEveryDocument() throws Exception {
		BorrowJumpActivity jump = borrowFromHome("wangwu", "wangwu66");
		jump.findViewById(R.id.ll_1).performClick();
		ActivityController<Loan_applicationActivity> screen = Robolectric.buildActivity(Loan_applicationActivity.class,
				shadowOf(jump).getNextStartedActivity()).setup();
		Loan_applicationActivity loan = screen.get();
		((TextView) loan.findViewById(R.id.name)).setText("王五");
		((TextView) loan.findViewById(R.id.phone)).setText("13800000003");
		((TextView) loan.findViewById(R.id.house_money)).setText("200");
		// The start date is tomorrow and the end date is thirty days after it, both set through
		// the date picker dialog.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 1);
		pickDate(loan, R.id.time_one, day);
		day.add(Calendar.DAY_OF_MONTH, 30);
		pickDate(loan, R.id.time_two, day);
		((Spinner) loan.findViewById(R.id.house_status)).setSelection(1);
		((Spinner) loan.findViewById(R.id.house_address)).setSelection(1);
		// Each document row opens an upload screen; one picture in each yields the attachment
		// strings checked below.
		for (int row : new int[] { R.id.rl_10, R.id.rl_12, R.id.rl_13 }) {
			loan.findViewById(row).performClick();
			Activity docs = next(loan);
			pickPhoto(docs, docs.findViewById(R.id.bill_up_1));
			assertEquals("已上传", text(docs, R.id.bill_st_1));
			// The upload screen is finished by hand; the application only shows the uploaded state
			// after its own pause and resume.
			docs.finish();
		}
		screen.pause().resume();
		assertEquals("已上传", text(loan, R.id.tv_houseper));
		int before = server.data().getJSONArray("applications").size();
		// The first submit, with no amount, is refused locally.
		loan.findViewById(R.id.invest_bt).performClick();
		assertEquals("请输入借款金额", ShadowToast.getTextOfLatestToast());
		((TextView) loan.findViewById(R.id.borrow_money)).setText("30");
		loan.findViewById(R.id.invest_bt).performClick();
		toast("申请已提交，请等待审核");
		JSONArray apps = server.data().getJSONArray("applications");
		assertEquals(before + 1, apps.size());
		JSONObject app = apps.getJSONObject(before);
		assertEquals("王五", app.getString("pawnerName"));
		assertEquals("30", app.getString("borrowMoney"));
		assertEquals("11", app.getString("areaId"));
		assertEquals("1", app.getString("propertyRightStatus"));
		assertTrue(app.getString("houseLicenseAttach").matches("/upload/2_\\d+\\.jpg"));
		assertTrue(app.getString("ownerCertAttach").matches("/upload/2_\\d+\\.jpg;;;"));
		assertTrue(app.getString("agentCertAttach").matches("/upload/2_\\d+\\.jpg;"));
		assertEquals("", app.getString("agentCorpLicenseAttach"));
		assertEquals("", app.getString("ownerCorpLicenseAttach"));
	}

	@Test
	public void job49ApplicationsAndTheirProgressAsTheServerHoldsThem() {
		BorrowJumpActivity jump = borrowFromHome("zhangsan", "abc123");
		jump.findViewById(R.id.ll_1).performClick();
		Loan_applicationActivity loan = next(jump);
		loan.findViewById(R.id.top_right_ll).performClick();
		BorrowingRecordActivity records = next(loan);
		ListView list = (ListView) records.findViewById(R.id.lv_records_bill);
		// The list fills only after the server's answer, so the wait is on zhangsan's row.
		waitFor(() -> findText(list, "张三") != null);
		assertNotNull(findText(list, "已放款"));
		assertNotNull(findText(list, "181天"));
		BorrowstaseActivity steps = clickRow(records, list, "张三");
		waitFor(() -> text(steps, R.id.tv_1_time).length() > 0);
		assertEquals("2024-12-20 10:00", text(steps, R.id.tv_11_time));
		assertEquals("2024-12-28 09:00", text(steps, R.id.tv_44_time));
		assertEquals(View.VISIBLE, steps.findViewById(R.id.ll_44).getVisibility());
		assertEquals(View.GONE, steps.findViewById(R.id.ll_4).getVisibility());
	}

	@Test
	public void job49ApplicationsRefreshAndLoadPastTheFirstPageOfTenAndTheScreensStopTheirQueuesWhenClosed() {
		// Eleven copies of the first application, with ids 100 to 110, make twelve rows for this
		// user, more than one page of ten.
		JSONObject first = server.data().getJSONArray("applications").getJSONObject(0);
		for (int i = 0; i < 11; i++)
			server.data().getJSONArray("applications").add(((JSONObject) first.clone()).fluentPut("id", 100 + i));
		BorrowJumpActivity jump = borrowFromHome("zhangsan", "abc123");
		long withJump = volleyThreads();
		jump.findViewById(R.id.ll_1).performClick();
		ActivityController<Loan_applicationActivity> loan = opened(jump, Loan_applicationActivity.class);
		loan.get().findViewById(R.id.top_right_ll).performClick();
		ActivityController<BorrowingRecordActivity> records = opened(loan.get(), BorrowingRecordActivity.class);
		ListView list = (ListView) records.get().findViewById(R.id.lv_records_bill);
		// The first page holds ten rows.
		waitFor(() -> rows(list) == 10);
		letAnswersLand(); // the screen asks for its list twice (create and resume): an old answer must not land after the pull's
		server.data().getJSONArray("applications").getJSONObject(11).put("pawnerName", "张三丰"); // the newest, at the top
		// A downward drag from the top of the list is the pull to refresh; the renamed application
		// must then appear.
		drag(list, 10, list.getHeight() - 10);
		waitFor(() -> findText(list, "张三丰") != null);
		// The next page adds the remaining two applications, twelve rows in all.
		tapMore(list);
		waitFor(() -> rows(list) == 12);
		records.pause().stop().destroy();
		loan.pause().stop().destroy();
		// Counted after the jump screen opened, so both destroyed screens must have stopped their
		// queues.
		waitFor(() -> volleyThreads() <= withJump);
	}

	@Test
	public void job50MyLoansAreListedByState() {
		NowborrowActivity mine = myLoans();
		// Each 我的借款 row with the loan status its list shows. The expected title is the last
		// matching wangwu loan in server order.
		String[][] rows = { { "审核中的借款", "0" }, { "招标中的借款", "2" }, { "还款中的借款", "4" } };
		for (String[] row : rows) {
			Activity state = openRow(mine, row[0]);
			// A one-element array so that the lambda below can read a value assigned inside the
			// loop.
			String[] newest = new String[1];
			for (Object o : server.data().getJSONArray("loans"))
				if (((JSONObject) o).getIntValue("userId") == 3 && ((JSONObject) o).getString("status").equals(row[1]))
					newest[0] = ((JSONObject) o).getString("title");
			waitFor(() -> findText(state.getWindow().getDecorView(), newest[0]) != null);
		}
	}

	@Test
	public void job50FullLoansPageOnAfterAFailedPullAndStartAfreshOnReturn() {
		// Twenty full loans with status 3; the first page shows 18 of them.
		ActivityController<FullBidActivity> screen = loansInState(3, "满标待审的借款", FullBidActivity.class);
		ListView list = (ListView) screen.get().findViewById(R.id.lv_audit_bid);
		pageOnAfterAFailedPull(screen.get(), list);
		// On resume the screen lists from the first page again, 18 rows.
		screen.pause().resume();
		waitFor(() -> rows(list) == 18);
		screen.pause().stop().destroy();
		waitFor(() -> volleyThreads() <= threadsBefore);
	}

	@Test
	public void job50FailedLoansRefreshToNoneAndBackThenPageOnAfterAFailedPull() {
		ActivityController<FailBidActivity> screen = loansInState(-1, "流标的借款", FailBidActivity.class);
		ListView list = (ListView) screen.get().findViewById(R.id.lv_pay_bid);
		// With the added loans moved out of state -1, a pull shows the empty toast and no rows.
		setStatus(0);
		drag(list, 10, list.getHeight() - 10);
		toast("暂无内容");
		assertEquals(0, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the refresh header closes after a second
		// Moving the loans back to -1 lets the next pull refill the first page of 18.
		setStatus(-1);
		drag(list, 10, list.getHeight() - 10);
		waitFor(() -> rows(list) == 18);
		pageOnAfterAFailedPull(screen.get(), list);
		screen.pause().stop().destroy();
		waitFor(() -> volleyThreads() <= threadsBefore);
	}

	@Test
	public void job50MyLoansUnderAuditPageOnWhereTheUserIsAndListAgainFromTheTop() {
		JSONObject sample = loan(107);
		// Nineteen more copies of loan 107 under audit make twenty, so the first page of 18 leaves
		// two for the next page.
		for (int i = 1; i <= 19; i++)
			server.data().getJSONArray("loans").add(((JSONObject) sample.clone()).fluentPut("id", 900 + i).fluentPut("title", "审核中借款" + i));
		NowborrowActivity mine = myLoans();
		long threads = volleyThreads();
		findText(mine.getWindow().getDecorView(), "审核中的借款").performClick();
		ActivityController<AuditBidActivity> screen = Robolectric.buildActivity(AuditBidActivity.class, shadowOf(mine).getNextStartedActivity()).setup();
		AuditBidActivity audit = screen.get();
		XListView list = (XListView) audit.findViewById(R.id.lv_audit_bid);
		waitFor(() -> rows(list) == 18);
		loadMore(list);
		waitFor(() -> rows(list) == 20);
		waitFor(() -> true);
		// After loading more, the list keeps the user's position instead of jumping back to the
		// top.
		assertTrue(list.getFirstVisiblePosition() > 0);

		// back from a loan's detail, the list starts again from its first page
		toEnd(list);
		View row = findText(list, "短期周转借款");
		list.performItemClick(row, list.getPositionForView(row), 0);
		assertEquals(InvestDetailsActivity_borrow.class.getName(), shadowOf(audit).getNextStartedActivity().getComponent().getClassName());
		// The return from the detail restarts the screen, which lists from the first page again;
		// the newest copy, 审核中借款19, must be on it.
		screen.pause().stop().restart().start().resume();
		waitFor(() -> rows(list) == 18 && findText(list, "审核中借款19") != null);

		// a page that failed to load is asked for again
		String domain = DataHandler.DOMAIN;
		// Port 1 on the local host has nothing listening, so the next page's request fails.
		DataHandler.DOMAIN = "http://127.0.0.1:1";
		// Counts the error lines already logged under activityHHH, so the wait sees only the new
		// failure.
		int errors = ShadowLog.getLogsForTag("activityHHH").size();
		loadMore(list);
		waitFor(() -> ShadowLog.getLogsForTag("activityHHH").size() > errors); // the screen logs each failed answer
		DataHandler.DOMAIN = domain;
		// With the domain restored, the same page is asked for again and the last two rows arrive.
		loadMore(list);
		waitFor(() -> rows(list) == 20);
		toEnd(list);
		assertNotNull(findText(list, "短期周转借款"));
		screen.pause().stop().destroy();
		waitFor(() -> volleyThreads() <= threads); // one queue served every resume, and closed, the screen stops it
	}

	private static void toEnd(ListView list) {
		// Each round scrolls by one screen height and ends only when the last position, footer
		// included, is visible.
		waitFor(() -> {
			list.scrollListBy(list.getHeight());
			return list.getLastVisiblePosition() == list.getCount() - 1;
		});
	}

	/** Scrolls to the list's end and taps its 查看更多, whose request goes out a second later. */
	private static void loadMore(XListView list) {
		toEnd(list);
		((View) findText(list, "查看更多").getParent().getParent()).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void job51CancellingMyLoanUnderAudit() {
		AuditBidActivity audit = openRow(myLoans(), "审核中的借款");
		ListView list = (ListView) audit.findViewById(R.id.lv_audit_bid);
		waitFor(() -> findText(list, "短期周转借款") != null);
		InvestDetailsActivity_borrow detail = clickRow(audit, list, "短期周转借款");
		// The cancel button becomes visible only once the loan's details arrive.
		waitFor(() -> detail.findViewById(R.id.top_right_ll2).getVisibility() == View.VISIBLE);
		detail.findViewById(R.id.top_right_ll2).performClick();
		findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认").performClick();
		waitFor(detail::isFinishing);
		assertTrue(ShadowToast.showedToast("撤销成功"));
		// Cancelling moves loan 107 to status -1, the state that job50 lists under 流标的借款.
		assertEquals(-1, loan(107).getIntValue("status"));
	}

	@Test
	public void job52RepayingTheNextBillWithTheTransactionPasswordMovesTheBalance() {
		ActivityController<BorrowBillDetailActivity> screen = openBill("装修资金周转 第2期");
		BorrowBillDetailActivity bill = screen.get();
		long open = volleyThreads();
		waitFor(() -> text(bill, R.id.user_balance).length() > 0);
		// This is wangwu's balance, user 3, before paying.
		assertEquals("3000 元", text(bill, R.id.user_balance));
		double lender = user(4).getDoubleValue("balance");
		bill.findViewById(R.id.btn_paybill).performClick();
		assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "本期账单应还金额：￥245 "));
		((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.login_pwd_et)).setText("pay456");
		ShadowDialog.getLatestDialog().findViewById(R.id.core_dialog_ok).performClick();
		waitFor(bill::isFinishing);
		assertTrue(ShadowToast.showedToast("还款成功"));
		assertTrue(bill(2).getBooleanValue("paid"));
		// 3000 minus the 245 bill leaves 2755; lender user 4 gains 245 / 3, about 81.67, hence the
		// 0.01 tolerance.
		assertEquals(2755.0, user(3).getDoubleValue("balance"), 0.001);
		assertEquals(lender + 245.0 / 3, user(4).getDoubleValue("balance"), 0.01);
		screen.pause().stop().destroy();
		// Strictly fewer than while the screen was open, so the bill screen's own queue must be
		// gone.
		waitFor(() -> volleyThreads() < open); // closed, it stops its request queue
	}

	@Test
	public void job53AuditMaterialsAfterPublishing() throws Exception {
		PubBorrowActivity pub = netWorthForm("10000");
		pickPhoto(pub, pub.findViewById(R.id.tv_upload));
		PubSuccessActivity ok = publish(pub);
		ok.findViewById(R.id.commit_bt).performClick();
		CheckInfoActivity check = next(ok);
		ListView list = (ListView) check.findViewById(R.id.bill_list);
		// One row for each entry in user 3's audits array in the server's data.
		waitFor(() -> list.getAdapter().getCount() == user(3).getJSONArray("audits").size());
		assertNotNull(findText(list, "身份认证 (有效)"));
		assertNotNull(findText(list, "工作认证 (失效)"));
		assertNotNull(findText(list, "收入认证 (无效)"));
		assertTrue(clickRow(check, list, "身份认证 (有效)") instanceof MaterialAuditActivity);
	}

	/** 20 of wangwu's loans in this state, and the list of them that the 我的借款 row opens, showing its first page of 18. */
	private <T extends Activity> ActivityController<T> loansInState(int status, String row, Class<T> type) {
		// Copies the first loan 20 times with ids 1000 to 1019 and the given status; setStatus
		// later moves every loan with id 1000 or more.
		JSONArray loans = server.data().getJSONArray("loans");
		JSONObject sample = loans.getJSONObject(0);
		for (int i = 0; i < 20; i++)
			loans.add(((JSONObject) sample.clone()).fluentPut("id", 1000 + i).fluentPut("status", status).fluentPut("title", "同状态借款" + i));
		NowborrowActivity mine = myLoans();
		// Set after login and before the list opens, so that a test can check the destroyed list
		// stopped its queue.
		threadsBefore = volleyThreads();
		findText(mine.getWindow().getDecorView(), row).performClick();
		ActivityController<T> screen = opened(mine, type);
		// FullBidActivity's list has the id lv_audit_bid; FailBidActivity's has lv_pay_bid.
		ListView list = (ListView) screen.get().findViewById(type == FullBidActivity.class ? R.id.lv_audit_bid : R.id.lv_pay_bid);
		waitFor(() -> rows(list) == 18);
		return screen;
	}

	/** The Volley threads that ran before loansInState opened its list. */
	private long threadsBefore;

	/** Moves the loans that loansInState added into another state. */
	private void setStatus(int to) {
		for (Object o : server.data().getJSONArray("loans"))
			if (((JSONObject) o).getIntValue("id") >= 1000)
				((JSONObject) o).put("status", to);
	}

	/** A pull-up that fails for the network, then one that works: the second page follows the first, where the user was. */
	private static void pageOnAfterAFailedPull(Activity act, ListView list) {
		String domain = DataHandler.DOMAIN;
		DataHandler.DOMAIN = "http://127.0.0.1:1"; // nothing listens there
		tapMore(list);
		// The request leaves a second after the tap, so the clock moves on while the domain is
		// still dead, and only then is the domain restored.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		DataHandler.DOMAIN = domain;
		// The failed pull must leave the screen's page field at 1, so the next tap asks for the
		// same page again.
		waitFor(() -> field(act, "page") == 1);
		tapMore(list);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// 18 plus the last 2 gives 20 rows, and the list must still be scrolled down.
		waitFor(() -> rows(list) == 20);
		assertTrue(list.getFirstVisiblePosition() > 0);
	}

	/** The screen that the given one started last, opened as the system would, with its lifecycle at hand. */
	public static <T extends Activity> ActivityController<T> opened(Activity from, Class<T> type) {
		// getNextStartedActivity removes the Intent from the queue, so each started screen can be
		// opened this way only once.
		return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup();
	}

	/** Live Volley dispatcher threads: every request queue runs the same number of them until it is stopped. */
	public static long volleyThreads() {
		// Counts every live thread in the JVM, including threads left by earlier screens, so
		// callers compare only against a count taken just before.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher || t instanceof CacheDispatcher).count();
	}

	/** The rows the list shows, without its header and footer. */
	private static int rows(ListView list) {
		// A list without an adapter counts as zero rows, so waits can begin before the first
		// answer arrives.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Scrolls the list to its last row and taps its 查看更多 footer, as a user does for the next page. */
	private static void tapMore(ListView list) {
		// The index of the last data row, just above the footer.
		int last = list.getCount() - list.getFooterViewsCount() - 1;
		list.setSelection(last);
		waitFor(() -> list.getLastVisiblePosition() >= last);
		// The footer is fetched from the adapter at the last position; its first child is the 查看更多
		// control, which must be visible to be tapped.
		View more = ((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
	}

	// Helpers, also used by BorrowingRulesTest.

	/** Logs in, with the gesture set as the gesture screen after the first login saves it, and taps 我要借款 on the home screen. */
	public static BorrowJumpActivity borrowFromHome(String name, String pwd) {
		signIn(name, pwd);
		MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
		waitFor(() -> true);
		// Drains every Intent the main screen started at creation, so next returns only the screen
		// that the borrow tap starts.
		while (shadowOf(main).getNextStartedActivity() != null)
			;
		main.findViewById(R.id.ll_borrow).performClick();
		return next(main);
	}

	/** The net-worth loan form filled as a user does (amount given, short turnover, 30 days, open 3 days, 12%, agreed), without a picture. */
	public static PubBorrowActivity netWorthForm(String amount) {
		// The form always belongs to wangwu, so every loan published from it carries userId 3.
		PubBorrowActivity pub = tapUntilOpened(borrowFromHome("wangwu", "wangwu66"), R.id.ll_2, PubBorrowActivity.class).get();
		waitFor(() -> text(pub, R.id.rate_range).length() > 0);
		((TextView) pub.findViewById(R.id.borrow_num)).setText(amount);
		((Spinner) pub.findViewById(R.id.spi_use)).setSelection(1);
		((Spinner) pub.findViewById(R.id.limit_unit)).setSelection(1);
		Spinner term = (Spinner) pub.findViewById(R.id.boro_limit);
		// The term spinner gets its entries later; the wait makes sure index 3 exists before it is
		// selected.
		waitFor(() -> term.getCount() == 4);
		term.setSelection(3);
		((Spinner) pub.findViewById(R.id.full_limit)).setSelection(2);
		((TextView) pub.findViewById(R.id.year_interest)).setText("12");
		((CheckBox) pub.findViewById(R.id.checkBox1)).setChecked(true);
		waitFor(() -> true);
		return pub;
	}

	/** Publishes the form and confirms the dialog, which opens the summary. */
	public static PubSuccessActivity publish(PubBorrowActivity pub) {
		pub.findViewById(R.id.pub_borrow_bt).performClick();
		// The success dialog appears only after the server answers; the button text "确   定" must
		// match its spaces exactly.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "发布成功，请等待后台管理员审核") != null);
		findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确   定").performClick();
		return next(pub);
	}

	/** Opens the photo sheet with opener, picks a picture from the album and waits for its upload. */
	public static void pickPhoto(Activity act, View opener) throws Exception {
		opener.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.action_pick).performClick();
		// The album pick was started for a result; a temp file is returned to the screen as the
		// picked picture.
		ShadowActivity.IntentForResult album = shadowOf(act).getNextStartedActivityForResult();
		File photo = File.createTempFile("photo", ".png");
		Files.write(photo.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		ShadowToast.reset(); // so that an earlier upload's toast doesn't count
		shadowOf(act).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		toast("上传成功");
	}

	/** Taps until the screen opens the next one: a tap before the products have arrived only shows a toast. */
	static <T extends Activity> ActivityController<T> tapUntilOpened(Activity act, int id, Class<T> type) {
		waitFor(() -> {
			// Each round records the toast count, taps, and waits until either a new toast or a
			// started screen appears; only a started screen ends the outer wait.
			int toasts = ShadowToast.shownToastCount();
			act.findViewById(id).performClick();
			waitFor(() -> ShadowToast.shownToastCount() > toasts || shadowOf(act).peekNextStartedActivity() != null);
			return shadowOf(act).peekNextStartedActivity() != null;
		});
		return opened(act, type);
	}

	/** The mine tab's 我的借款. */
	public static NowborrowActivity myLoans() {
		login("wangwu", "wangwu66");
		MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
		main.findViewById(R.id.main_tab_news).performClick();
		// The row is looked up only after it exists in the mine tab's view.
		waitFor(() -> main.findViewById(R.id.layout_bank) != null);
		main.findViewById(R.id.layout_bank).performClick();
		return next(main);
	}

	/** 我的借款 → 借款账单 → the bill with this title, with its lifecycle at hand. */
	public static ActivityController<BorrowBillDetailActivity> openBill(String title) {
		// Logs in as wangwu through myLoans, then opens the bill list row.
		BorrowBillActivity bills = openRow(myLoans(), "借款账单");
		ListView list = (ListView) bills.findViewById(R.id.bill_list);
		waitFor(() -> findText(list, title) != null);
		View row = findText(list, title);
		int pos = list.getPositionForView(row);
		// Passes the row's own position and item id, as a real tap on that row would.
		list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
		return opened(bills, BorrowBillDetailActivity.class);
	}

	public static <T extends Activity> T openRow(Activity act, String label) {
		findText(act.getWindow().getDecorView(), label).performClick();
		return next(act);
	}

	/** Taps the list row showing this text and opens what it starts. */
	public static <T extends Activity> T clickRow(Activity act, ListView list, String label) {
		View row = findText(list, label);
		int pos = list.getPositionForView(row);
		list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
		return next(act);
	}

	private static void pickDate(Activity act, int field, Calendar day) {
		act.findViewById(field).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Sets the chosen day and confirms; the field shows it only after the dialog's listener
		// has run, hence the wait.
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> text(act, field).length() > 0);
	}

	public static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	private JSONObject loan(int id) {
		return row("loans", id);
	}

	JSONObject bill(int id) {
		return row("bills", id);
	}

	JSONObject user(int id) {
		return row("users", id);
	}

	/**
	 * Linear search by id in one of the server's tables; it returns null when no row has that id.
	 */
	private JSONObject row(String table, int id) {
		for (Object o : server.data().getJSONArray(table))
			if (((JSONObject) o).getIntValue("id") == id)
				return (JSONObject) o;
		return null;
	}
}
