/*
 * Checks borrowing rules against the test server. A new loan's amount must lie from 1000 to 50000,
 * the monthly interest appears once the typed rate holds a digit, and a bill can be paid only when
 * it is the next one, with the right transaction password and enough balance. Screens are driven
 * through BorrowingTest's helpers, and the server's data is read back to confirm that refused
 * actions changed nothing.
 */
package com.velnoria.tg.activity;

import static com.velnoria.tg.personal.BorrowingTest.netWorthForm;
import static com.velnoria.tg.personal.BorrowingTest.openBill;
import static com.velnoria.tg.personal.BorrowingTest.publish;
import static com.velnoria.tg.personal.BorrowingTest.pickPhoto;
import static com.velnoria.tg.personal.BorrowingTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velnoria.tg.R;
import com.velnoria.tg.ServerCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules borrowing rests on: the product's amount range, the rate as it is typed, and repaying only the next bill with the transaction password from enough balance. */
public class BorrowingRulesTest extends ServerCase {

	@Test
	public void amountsOutsideTheProductsRangeAreRefusedAndItsEdgeIsTaken() throws Exception {
		PubBorrowActivity pub = netWorthForm("999");
		pickPhoto(pub, pub.findViewById(R.id.tv_upload));
		// This is the loan count before any attempt. Both refused amounts must leave it unchanged,
		// and the accepted loan lands at this index.
		int loans = server.data().getJSONArray("loans").size();
		// One amount sits just below the lower bound and one just above the upper bound, so the
		// edge 50000 is then tried on its own.
		for (String amount : new String[] { "999", "50001" }) {
			((TextView) pub.findViewById(R.id.borrow_num)).setText(amount);
			ShadowToast.reset();
			pub.findViewById(R.id.pub_borrow_bt).performClick();
			toast("借款金额应在1000-50000元之间");
			assertEquals(loans, server.data().getJSONArray("loans").size());
		}
		((TextView) pub.findViewById(R.id.borrow_num)).setText("50000");
		assertEquals("借款金额:50000", text(publish(pub), R.id.amount));
		assertEquals(50000, server.data().getJSONArray("loans").getJSONObject(loans).getIntValue("amount"));
	}

	@Test
	public void aRateTypedFromItsPointGivesTheInterestOnceItHasADigit() {
		PubBorrowActivity pub = netWorthForm("10000");
		TextView rate = (TextView) pub.findViewById(R.id.year_interest);
		// The field is cleared first and then given just the point, so while the amount and term
		// change the rate holds text with no digit in it.
		rate.setText("");
		rate.setText(".");
		((TextView) pub.findViewById(R.id.borrow_num)).setText("20000");
		Spinner term = (Spinner) pub.findViewById(R.id.boro_limit);
		term.setSelection(2);
		waitFor(() -> true);
		term.setSelection(3);
		waitFor(() -> true);
		rate.setText(".5");
		// 8.33 agrees with 20000 at 0.5% a year taken over one month: 20000 × 0.005 ÷ 12 ≈ 8.33.
		assertEquals("8.33", text(pub, R.id.pay_rate));
	}

	@Test
	public void onlyTheNextBillIsPayableAndNotWithAWrongPasswordNorFromTooLittleBalance() {
		JSONObject wangwu = server.data().getJSONArray("users").getJSONObject(2);
		// Period 3 follows the unpaid period 2, so its detail keeps the pay button hidden.
		assertEquals(View.GONE, openBill("装修资金周转 第3期").get().findViewById(R.id.btn_paybill).getVisibility());
		// The balance drops to 100 so that the correct password then meets too little money.
		wangwu.put("balance", 100.0);
		BorrowBillDetailActivity bill = openBill("装修资金周转 第2期").get();
		waitFor(() -> text(bill, R.id.user_balance).length() > 0);
		// The wrong password comes first, then the right one against the low balance. After both,
		// the bill stays open and unpaid and the balance is untouched.
		String[][] tries = { { "pay123", "交易密码错误" }, { "pay456", "可用余额不足，请先充值" } };
		for (String[] t : tries) {
			bill.findViewById(R.id.btn_paybill).performClick();
			((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.login_pwd_et)).setText(t[0]);
			ShadowDialog.getLatestDialog().findViewById(R.id.core_dialog_ok).performClick();
			toast(t[1]);
		}
		assertFalse(bill.isFinishing());
		assertFalse(server.data().getJSONArray("bills").getJSONObject(1).getBooleanValue("paid"));
		assertEquals(100.0, wangwu.getDoubleValue("balance"), 0.001);
	}
}
