/*
 * Drives the invest tab and a loan's detail screen through clicks, then checks both what the
 * screens show and what the server's data holds afterwards. The static helpers carry each test
 * along a fixed path: investTab opens the main screen on the invest tab, openLoan taps a title and
 * waits for its detail, and next then hands over each screen a button opens. settle advances the
 * main looper's clock so that delayed list loads can run. Some tests note how many request-queue
 * threads were alive before a screen opened, and expect the count to drop back to that number once
 * the screen is destroyed.
 */
package com.velnoria.tg.activity;

import static com.velnoria.tg.personal.BorrowingTest.opened;
import static com.velnoria.tg.personal.BorrowingTest.volleyThreads;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velnoria.tg.R;
import com.velnoria.tg.ServerCase;
import com.velnoria.tg.personal.BorrowPerInfor;
import com.velnoria.tg.personal.BorrowinfActivity;
import com.velnoria.tg.personal.BorrowinforCar;
import com.velnoria.tg.personal.ImageSetActivity;
import com.velnoria.tg.pulltorefresh.PullToRefreshListView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 14 to 19: a loan of the invest tab, its detail screen and what its buttons open. */
public class InvestingTest extends ServerCase {

	/** Lets time pass on the main looper (the lists start their loads after a delay) until cond holds. */
	static void settle(BooleanSupplier cond) {
		// Each check first moves the looper clock on by 100 ms, so postDelayed work can fire even
		// though real time barely passes; waitFor decides how often this repeats.
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return cond.getAsBoolean();
		});
	}

	static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	/** Taps the row showing text in list, as a user does. */
	static void tapRow(ListView list, String text) {
		// The row may only show up after a delayed load, so this waits for it before reading its
		// position.
		settle(() -> row(list, text) >= 0);
		// The position is looked up again because the wait only returns whether the row exists,
		// not where it is.
		int pos = row(list, text);
		// The row's view is built fresh from the adapter instead of taken from the list's
		// children, so a row scrolled off screen can still be clicked at its adapter position.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getItemIdAtPosition(pos));
	}

	static int row(ListView list, String text) {
		// The position counts over the list's own adapter, headers included, which is the
		// numbering performItemClick expects; a negative view type marks header and footer rows,
		// which ListView's header adapter reports that way, so they are skipped; with no adapter
		// yet the result is -1.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItemViewType(i) >= 0 && findText(list.getAdapter().getView(i, null, list), text) != null)
				return i;
		return -1;
	}

	/** Forgets the screens started so far (the login's), so that next() sees only what follows. */
	static void forgetStarted() {
		// The empty loop body is deliberate: each call removes one intent from the shadow
		// application's queue, and the loop stops once the queue is empty.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null)
			;
	}

	/** The main screen with its invest tab open. */
	static MainActivity2 investTab() {
		// setup() runs the screen through create, start and resume, so any screen it launches on
		// the way lands in the started queue that the next line clears.
		MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
		forgetStarted();
		main.findViewById(R.id.main_tab_invest).performClick();
		// The list view only exists after the tab's fragment has been inflated, which happens
		// after the click.
		settle(() -> main.findViewById(R.id.my_invest_prlv) != null);
		return main;
	}

	/** Taps the loan with this title in the invest tab and returns its loaded detail screen. */
	static <T extends Activity> T openLoan(MainActivity2 main, String title) {
		// The pull-to-refresh widget wraps a plain ListView, and row positions have to be counted
		// on that inner list.
		tapRow(((PullToRefreshListView) main.findViewById(R.id.my_invest_prlv)).getRefreshableView(), title);
		// The detail's class is chosen by what the caller assigns the result to, which is why
		// callers can ask for InvestDetailsActivity_invest, _borrow or _Car.
		T detail = next(main);
		// Waiting for the title shows that the loan's first answer has already filled the screen.
		settle(() -> findText(root(detail), title) != null);
		letAnswersLand(); // the screen asks for the loan twice (create and resume): the later answer lands first
		return detail;
	}

	static <T extends Activity> T openLoan(String title) {
		return openLoan(investTab(), title);
	}

	static JSONObject row(JSONObject data, String table, Object id) {
		// Ids are compared as strings, so 101 and "101" match whichever way the data stores them;
		// the result is null when no row has that id.
		for (Object o : data.getJSONArray(table))
			if (String.valueOf(((JSONObject) o).get("id")).equals(String.valueOf(id)))
				return (JSONObject) o;
		return null;
	}

	@Test
	public void job14InvestsInALoanWithARedPacket() {
		signIn("zhangsan", "abc123");
		InvestDetailsActivity_invest detail = openLoan("个人消费周转");
		long threads = volleyThreads();
		// The count taken just before is the baseline that the last line waits to return to once
		// the bid screen is closed.
		detail.findViewById(R.id.invest_bt).performClick();
		ActivityController<InvestBidActivity_invest> screen = opened(detail, InvestBidActivity_invest.class);
		InvestBidActivity_invest bid = screen.get();
		ListView packets = ((PullToRefreshListView) bid.findViewById(R.id.lv_2)).getRefreshableView();
		settle(() -> findText(packets, "   50元红包") != null);
		// Tapping before any amount is typed must only bring up the toast, and the loan's invested
		// figure stays at 20000, which shows that nothing reached the server.
		bid.findViewById(R.id.invest_bid_bt).performClick();
		assertEquals("请输入投标金额", ShadowToast.getTextOfLatestToast());
		assertEquals(20000.0, row(server.data(), "loans", 101).getDoubleValue("invested"), 0);

		((EditText) bid.findViewById(R.id.invest_tender_money2)).setText("1000");
		// The packet list is awaited again before its first row is ticked, so the checkbox belongs
		// to a row that has been drawn.
		settle(() -> findText(packets, "   50元红包") != null);
		packets.getChildAt(0).findViewById(R.id.checkBox1).performClick();
		assertEquals("34.13元", ((TextView) bid.findViewById(R.id.interest_total)).getText().toString());
		// The second tap comes after an amount has been typed and a packet ticked, so this time
		// the bid is sent.
		bid.findViewById(R.id.invest_bid_bt).performClick();
		settle(() -> ShadowToast.showedToast("投标成功"));
		JSONObject data = server.data();
		assertEquals(49000.0, row(data, "users", 1).getDoubleValue("balance"), 0);
		// The invested figure goes from 20000 to 21050, an increase of 1050: the 1000 typed plus
		// the 50 of the packet.
		assertEquals(21050.0, row(data, "loans", 101).getDoubleValue("invested"), 0);
		// The packet row's enable field changing to "2" is the only sign in the data that the
		// packet was used up.
		assertEquals("2", row(data, "packets", 1).getString("enable"));
		screen.pause().stop().destroy();
		waitFor(() -> volleyThreads() <= threads); // closed, it stops its request queue
	}

	@Test
	public void job15CalculatorShowsTheLoansReturnAndSchedule() {
		InvestDetailsActivity_invest detail = openLoan("个人消费周转");
		detail.findViewById(R.id.invest_details_clac).performClick();
		CalcRateActivity calc = next(detail);
		ListView schedule = (ListView) calc.findViewById(R.id.inv_calc_list);
		// The adapter only appears once the schedule has been computed, so reading the labels
		// earlier could catch them empty.
		settle(() -> schedule.getAdapter() != null);
		assertEquals("50000.00 元", ((TextView) calc.findViewById(R.id.tv_calc_amount)).getText().toString());
		// 50000 at 12% a year for 3 months, interest paid monthly, the principal at the end
		assertEquals("1500.00 元", ((TextView) calc.findViewById(R.id.tv_calc_interest)).getText().toString());
		// Three rows: the interest is 50000 × 12% ÷ 12 = 500 a month, and 3 × 500 gives the 1500
		// above.
		assertEquals(3, schedule.getAdapter().getCount());
	}

	@Test
	public void job16ListsWhoInvestedInTheLoan() {
		InvestDetailsActivity_invest detail = openLoan("个人消费周转");
		long threads = volleyThreads();
		detail.findViewById(R.id.borrower_records_bill2).performClick();
		ActivityController<BorrowerRecordBidActivity_borrow> screen = opened(detail, BorrowerRecordBidActivity_borrow.class);
		Activity records = screen.get();
		settle(() -> findText(root(records), "zhaoliu") != null);
		assertNotNull(findText(root(records), "zhangsan"));
		// Amounts are shown with a currency sign and thousands separators, so the row for 10000
		// reads ￥10,000.00.
		assertNotNull(findText(root(records), "￥10,000.00"));
		screen.pause().stop().destroy();
		waitFor(() -> volleyThreads() <= threads); // closed, it stops its request queue
	}

	@Test
	public void job17ShowsTheRepaymentScheduleOfALoanBeingRepaid() {
		signIn("zhangsan", "abc123");
		// Signing in starts screens of its own, and clearing them means the next() after the row
		// tap returns the detail screen.
		forgetStarted();
		BidRecordsActivity mine = Robolectric.buildActivity(BidRecordsActivity.class).setup().get();
		// the newest of the user's investments: 20000 in 净值周转借款
		tapRow((ListView) mine.findViewById(R.id.lv_records_bill), "￥20,000.00");
		InvestDetailsActivity_borrow detail = next(mine);
		// The detail's title is awaited before the plan button is tapped, because that button uses
		// the loaded loan.
		settle(() -> findText(root(detail), "净值周转借款") != null);
		detail.findViewById(R.id.borrower_list).performClick();
		RepaymentListActivity plan = next(detail);
		settle(() -> findText(root(plan), "第1期") != null);
		assertNotNull(findText(root(plan), "20,166.67元"));
		assertNotNull(findText(root(plan), "应还金额"));
	}

	@Test
	public void job18ShowsTheBorrowersInformation() {
		// the borrower of 小微企业经营贷 also invested in a loan that is raising
		server.data().getJSONArray("invests").add(new JSONObject().fluentPut("id", 11).fluentPut("userId", 3)
				.fluentPut("loanId", 103).fluentPut("amount", 1000).fluentPut("time", "@-1d"));
		// The row for the borrower's investment has to be in the data before the tab loads,
		// because the statistics screen reads it through the server.
		MainActivity2 main = investTab();
		InvestDetailsActivity_borrow detail = openLoan(main, "小微企业经营贷");
		detail.findViewById(R.id.borrower_inf).performClick();
		BorrowinfActivity stats = next(detail);
		// what the borrower is still to collect: 1000 and its 6 months at 11%
		assertEquals("1055元", ((TextView) stats.findViewById(R.id.tv_name111111)).getText().toString());
		// Only the first figure follows from the added row (1000 × 11% × 6 ÷ 12 = 55, giving
		// 1055); this one comes from the server's data as a whole.
		assertEquals("30735元", ((TextView) stats.findViewById(R.id.tv_name88)).getText().toString());

		// The same main screen is reused, so the second loan is tapped in the invest tab the first
		// detail came from.
		InvestDetailsActivity_Car car = openLoan(main, "车辆抵押借款");
		long threads = volleyThreads();
		car.findViewById(R.id.borrower_records_bill_mc2).performClick();
		ActivityController<BorrowPerInfor> screen = opened(car, BorrowPerInfor.class);
		BorrowPerInfor person = screen.get();
		// The personal-info screen opened with opened() has its controller kept so it can be
		// destroyed, and the count of queue threads can then be seen to return to the baseline.
		settle(() -> findText(root(person), "年龄：39") != null);
		screen.pause().stop().destroy();
		waitFor(() -> volleyThreads() <= threads); // closed, it stops its request queue
		car.findViewById(R.id.borrower_records_bill_mc).performClick();
		BorrowinforCar collateral = next(car);
		// Two header children mean the collateral screen has put in its image header, whose
		// picture is tapped below.
		settle(() -> ((android.view.ViewGroup) collateral.findViewById(R.id.header_ll)).getChildCount() == 2);
		assertTrue(((TextView) collateral.findViewById(R.id.tv_carinforleft)).getText().toString().startsWith("汽车品牌：大众"));
		collateral.findViewById(R.id.header_ll).findViewById(R.id.coupon_ad_iv).performClick();
		ImageSetActivity images = next(collateral);
		assertNotNull(findText(root(images), "车辆照片(1/2)"));
	}

	@Test
	public void job19AuditItemsOpenTheirCertificates() {
		InvestDetailsActivity_invest detail = openLoan("个人消费周转");
		detail.findViewById(R.id.invest_audit_subjects).performClick();
		AuditSubjectsActivity audits = next(detail);
		ListView list = (ListView) audits.findViewById(R.id.inves_audit_subject_list);
		// The count is checked at once, with no wait, so the items need to be listed as soon as
		// the screen has been built.
		assertEquals(4, list.getAdapter().getCount());
		tapRow(list, "工作认证");
		CertificatePreviewActivity cert = next(audits);
		assertNotNull(findText(root(cert), "工作认证"));
		assertNotNull(findText(root(cert), "通过审核"));
	}

	@Test
	public void job19ScrolledAuditRowsShowTheirOwnStatusIcon() {
		// The items are added to user 3's audits before the detail is opened, so they are part of
		// the loan's audit list when the server answers.
		com.alibaba.fastjson.JSONArray audits = row(server.data(), "users", 3).getJSONArray("audits");
		for (int i = 0; i < 20; i++) // more items than the screen shows: ten under review, then ten passed
			audits.add(new JSONObject().fluentPut("AuditSubjectName", "补充材料" + i).fluentPut("auditStatus", i < 10 ? "审核中" : "通过审核"));
		InvestDetailsActivity_invest detail = openLoan("个人消费周转");
		detail.findViewById(R.id.invest_audit_subjects).performClick();
		AuditSubjectsActivity shown = next(detail);
		ListView list = (ListView) shown.findViewById(R.id.inves_audit_subject_list);
		settle(() -> list.getChildCount() > 0);
		// The loop runs at most once per item, so it ends even if scrolling stops moving the list;
		// each step scrolls half the list's height.
		for (int i = 0; i < list.getCount() && list.getLastVisiblePosition() < list.getCount() - 1; i++)
			list.scrollListBy(list.getHeight() / 2); // a user's swipes, row by row to the end
		settle(() -> findText(list, "补充材料19") != null);
		// Only the rows currently attached are checked, and after scrolling these are views
		// recycled from rows that held the other status.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			boolean passed = "通过审核".contentEquals(((TextView) row.findViewById(R.id.audit_subject_state_text)).getText());
			// A passed row must have no icon and a row under review must have one; an icon kept
			// from a recycled view would fail this check.
			assertEquals(passed, ((ImageView) row.findViewById(R.id.audit_subject_state_img)).getDrawable() == null);
		}
	}
}
