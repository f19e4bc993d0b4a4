/*
 * Drives the 我的投资 screens of the mine tab against the test server as zhangsan. Each test opens one
 * of these screens through myInvestments. It then taps rows through tap once the server's answer
 * has filled the list, and checks the screen or intent that follows. The logged-in MainActivity2
 * built in logIn is kept in main and shared by the helpers and the tests, so logIn must run before
 * any of them.
 */
package com.velnoria.tg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.velnoria.tg.R;
import com.velnoria.tg.ServerCase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class MyInvestmentsTest extends ServerCase {
	/**
	 * Built once per test after the login, then reused by every call to myInvestments and by the
	 * grid check in the first test.
	 */
	private MainActivity2 main;

	@Before
	public void logIn() {
		// The login comes before MainActivity2 is built, so the screens it starts open for
		// zhangsan, whose name the bill test later finds on screen.
		login("zhangsan", "abc123");
		main = Robolectric.buildActivity(MainActivity2.class).setup().get();
	}

	/** The mine tab's 我的投资 row, then one of its rows. */
	private Activity myInvestments(int row) {
		main.findViewById(R.id.main_tab_news).performClick();
		waitFor(() -> true);
		// Each call clicks through main again, so a test can open two of these screens in turn.
		// Which screen opens depends on the row id passed in, as each test's checks show.
		main.findViewById(R.id.calculator).performClick();
		Activity mine = next(main);
		mine.findViewById(row).performClick();
		return next(mine);
	}

	/** Taps the list row that shows the text, once the server's answer shows it. */
	private static void tap(AdapterView<?> list, String text) {
		waitFor(() -> findText(list, text) != null);
		// Looked up again because the condition above keeps no result.
		View row = findText(list, text);
		// findText may return a view nested inside the row; climbing to the list's direct child
		// gives performItemClick the row view itself and a position that getPositionForView knows.
		while (row.getParent() != list)
			row = (View) row.getParent();
		int pos = list.getPositionForView(row);
		list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void investmentRecordsAndLoansWaitingToFill() {
		Activity records = myInvestments(R.id.tv_team);
		AdapterView<?> list = (AdapterView<?>) records.findViewById(R.id.lv_records_bill);
		tap(list, "￥30,000.00");
		Intent detail = shadowOf(records).getNextStartedActivity();
		assertEquals(InvestDetailsActivity_borrow.class.getName(), detail.getComponent().getClassName());
		// The ￥30,000.00 row hands its loan on as the string extra borrowId.
		assertEquals("102", detail.getStringExtra("borrowId"));

		AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.gridview);
		// A null view is passed, so the grid's item listener has to work from the position alone,
		// here item 1.
		grid.performItemClick(null, 1, 1);
		Activity waiting = next(main);
		AdapterView<?> loans = (AdapterView<?>) waiting.findViewById(R.id.lv_waitfullbid_list);
		waitFor(() -> findText(loans, "个人消费周转") != null && findText(loans, "小微企业经营贷") != null);
		// The list holds two entries besides the loans, so this asserts exactly the two loans
		// awaited above.
		assertEquals(2, loans.getCount() - 2);
	}

	@Test
	public void loansBeingCollectedAndFinished() {
		Activity done = myInvestments(R.id.tv_relations);
		waitFor(() -> findText(done.findViewById(R.id.lv_records_bill), "教育培训借款") != null);
		Activity collecting = myInvestments(R.id.tv_join);
		AdapterView<?> list = (AdapterView<?>) collecting.findViewById(R.id.lv_records_bill);
		tap(list, "装修资金周转");
		assertNotNull(findText(list, "净值周转借款"));
		// The loan found on the first screen stays off this list, while another loan shows here.
		assertNull(findText(list, "教育培训借款"));
		InvestDetailsActivity_invest detail = next(collecting);
		waitFor(() -> text(detail, R.id.invest_details_remainTime66).length() > 0);
		assertEquals("还款中", text(detail, R.id.invest_details_remainTime66));
	}

	@Test
	public void investorBillWithItsCurrentBillLoanAndHistory() {
		Activity bills = myInvestments(R.id.tv_profile);
		tap((AdapterView<?>) bills.findViewById(R.id.bill_list), "装修资金周转 第2期");
		Activity bill = next(bills);
		waitFor(() -> text(bill, R.id.financia_bill_detail_billTitle).length() > 0);
		assertEquals("装修资金周转 第2期", text(bill, R.id.financia_bill_detail_billTitle));
		assertEquals("尊敬的zhangsan用户", text(bill, R.id.financia_bill_detail_userName));

		bill.findViewById(R.id.financia_bill_detail_cur_bill_detail).performClick();
		Activity current = next(bill);
		waitFor(() -> text(current, R.id.bill_cb_interest).length() > 0);
		// zhangsan lent 20000 of the loan's 30000: two thirds of the 245.0 interest
		assertEquals("本期应收利息：￥163.33", text(current, R.id.bill_cb_interest));
		assertEquals("状态：未收款", text(current, R.id.bill_cb_status));

		bill.findViewById(R.id.financia_bill_detail_dueDate).performClick();
		Activity loan = next(bill);
		waitFor(() -> text(loan, R.id.bill_cd_periods).length() > 0);
		assertEquals("已还期数：1/3", text(loan, R.id.bill_cd_periods));

		bill.findViewById(R.id.financia_bill_detail_cur_bill_history).performClick();
		Activity history = next(bill);
		AdapterView<?> list = (AdapterView<?>) history.findViewById(R.id.bill_list);
		// Three history rows match the 1/3 periods asserted above; getChildAt(0) below is the
		// first laid-out row.
		waitFor(() -> list.getCount() == 3);
		assertEquals("￥163.33", ((TextView) list.getChildAt(0).findViewById(R.id.tv_borrow_num)).getText().toString());
		assertEquals("已收款", ((TextView) list.getChildAt(0).findViewById(R.id.tv_normal_type)).getText().toString());
	}
}
