/*
 * Runs the money screens against the test server and checks the server's stored data afterwards:
 * editing and deleting a bank card, refusals on withdrawal, setting a transaction password from
 * the withdraw screen, and the recharge order. Reads of server.data() are done while holding the
 * server's lock. Some tests count Volley threads before a screen opens and wait for the count to
 * return after it is destroyed, which shows the screen stopped its request queue. Each screen a
 * click launches is fetched with next or BorrowingTest.opened and is then driven directly.
 */
package com.velnoria.tg.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velnoria.tg.R;
import com.velnoria.tg.ServerCase;
import com.velnoria.tg.activity.FindTransitonPWActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the money jobs rest on: changing and removing a bank card, the withdrawals refused, its transaction password, the recharge order. */
public class MoneyRulesTest extends ServerCase {

	/**
	 * Scans the server's cards array under its lock and returns the card with this id, or null
	 * once it has been deleted.
	 */
	private JSONObject card(int id) {
		synchronized (server) {
			for (Object c : server.data().getJSONArray("cards"))
				if (((JSONObject) c).getIntValue("id") == id)
					return (JSONObject) c;
		}
		return null;
	}

	/** The side menu's 银行卡 entry: the list edits a card's branch, then deletes the card. */
	@Test
	public void cardListEditsThenDeletesTheCard() {
		login("zhangsan", "abc123");
		CreditSetActivity cards = Robolectric.buildActivity(CreditSetActivity.class).setup().get();
		ListView list = (ListView) cards.findViewById(R.id.credit_list);
		waitFor(() -> list.getChildCount() == 1);
		// Thread baseline taken before the edit screen opens, used by the check after it is
		// destroyed.
		long threads = BorrowingTest.volleyThreads();
		list.getChildAt(0).findViewById(R.id.credit_edit).performClick();
		ActivityController<AddBankCardActivity5> editing = BorrowingTest.opened(cards, AddBankCardActivity5.class);
		AddBankCardActivity5 edit = editing.get();
		TextView branch = (TextView) edit.findViewById(R.id.autoCompleteTextView1);
		// Saving before the branch, city and bank lookups have filled in could race those answers,
		// so all three are awaited first.
		waitFor(() -> "中国工商银行北京朝阳支行".equals(branch.getText().toString())
				&& ((Spinner) edit.findViewById(R.id.city_spinner)).getSelectedItemPosition() > 0
				&& ((Spinner) edit.findViewById(R.id.account_bank)).getCount() > 1);
		branch.setText("中国工商银行北京海淀支行");
		edit.findViewById(R.id.add_bank).performClick();
		waitFor(edit::isFinishing);
		// showedToast searches every toast, not only the latest.
		assertTrue(ShadowToast.showedToast("银行卡修改成功")); // a late branch answer may toast after it
		assertEquals("中国工商银行北京海淀支行", card(1).getString("branchBankName"));
		// Editing the branch must leave the account number unchanged.
		assertEquals("6222020200001234567", card(1).getString("account"));
		editing.pause().stop().destroy();
		waitFor(() -> BorrowingTest.volleyThreads() <= threads); // closed, it stops its request queue

		list.getChildAt(0).findViewById(R.id.credit_delete).performClick();
		// The delete asks for confirmation first; its 确定 button is clicked.
		findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
		waitFor(() -> list.getAdapter().getCount() == 0);
		assertEquals(null, card(1));
	}

	/** Without a chosen card nothing is sent; a wrong transaction password is refused by the server. */
	@Test
	public void withdrawRefusesNoCardAndAWrongPassword() {
		// The balance check below reads the fourth user record.
		login("zhaoliu", "zhaoliu9");
		long threads = BorrowingTest.volleyThreads();
		ActivityController<WithdrawCashActivity> screen = Robolectric.buildActivity(WithdrawCashActivity.class).setup();
		WithdrawCashActivity cash = screen.get();
		Spinner spinner = (Spinner) cash.findViewById(R.id.withdraw_spinner);
		// Two entries: position 0 counts as no card, as the toast below shows.
		waitFor(() -> spinner.getCount() == 2);
		((EditText) cash.findViewById(R.id.withdraw_amount)).setText("100");
		((EditText) cash.findViewById(R.id.withdraw_pw)).setText("wrong1");
		cash.findViewById(R.id.withdraw_ok).performClick();
		// Read with no wait: the refusal happens locally, before any request.
		assertEquals("请选择银行卡", ShadowToast.getTextOfLatestToast());
		spinner.setSelection(1);
		cash.findViewById(R.id.withdraw_ok).performClick();
		toast("交易密码错误");
		synchronized (server) {
			// A refused withdrawal leaves the balance at 20000.
			assertEquals(20000, ((JSONObject) server.data().getJSONArray("users").get(3)).getDoubleValue("balance"), 0);
		}
		screen.pause().stop().destroy();
		waitFor(() -> BorrowingTest.volleyThreads() <= threads); // closed, it stops its request queue (one for both its lookups)
	}

	/**
	 * Waits until the view both exists and is visible, then returns it; the pages swap
	 * asynchronously.
	 */
	private static View shown(Activity act, int id) {
		waitFor(() -> act.findViewById(id) != null && act.findViewById(id).isShown());
		return act.findViewById(id);
	}

	private static void type(Activity act, int id, String text) {
		((EditText) shown(act, id)).setText(text);
	}

	/** A user without a transaction password sets one from the withdraw screen, which then asks for it. */
	@Test
	public void withdrawTakesTheTransactionPasswordSetFromIt() {
		// The first user's payPwd is blanked before login so the screen finds no transaction
		// password.
		synchronized (server) {
			((JSONObject) server.data().getJSONArray("users").get(0)).put("payPwd", "");
		}
		login("zhangsan", "abc123");
		WithdrawCashActivity cash = Robolectric.buildActivity(WithdrawCashActivity.class).setup().get();
		ListView security = (ListView) cash.findViewById(R.id.account_secu_list);
		// Six security entries show the account lookup has finished, so setTransPass can be shown.
		waitFor(() -> security.getAdapter().getCount() == 6);
		shown(cash, R.id.setTransPass).performClick();
		FindTransitonPWActivity find = next(cash);
		type(find, R.id.phone, "13800000001");
		find.findViewById(R.id.find_tpd_reob).performClick();
		toast("短信验证码发送成功");
		type(find, R.id.find_tpd_valid, server.lastSmsCode("13800000001"));
		find.findViewById(R.id.find_tpd_next).performClick();
		waitFor(() -> find.findViewById(R.id.vali_button) != null && find.findViewById(R.id.vali_button).isEnabled());
		// These answers must match the security answers the server stores for this user.
		type(find, R.id.find_tpd_ans1, "王芳");
		type(find, R.id.find_tpd_ans2, "北京");
		type(find, R.id.find_tpd_ans3, "实验小学");
		find.findViewById(R.id.vali_button).performClick();
		type(find, R.id.set_trans_new, "found88");
		type(find, R.id.set_trans_confirm, "found88");
		find.findViewById(R.id.set_trans_ok).performClick();
		// The success page appearing means the server took the new password.
		shown(find, R.id.find_tpw_ok);
		// Hands the finished activity's result back to the withdraw screen, as onActivityResult
		// would.
		shadowOf(cash).receiveResult(find.getIntent(), shadowOf(find).getResultCode(), shadowOf(find).getResultIntent());
		assertTrue(cash.findViewById(R.id.withdraw_pw).isShown());
		assertFalse(cash.findViewById(R.id.setTransPass).isShown());
		assertTrue(cash.findViewById(R.id.withdraw_ok).isEnabled());
	}

	/** A recharge is paid only as the order the server signed: its amount then stays fixed, and without it nothing is paid. */
	@Test
	public void rechargePaysOnlyTheOrderTheServerSigned() {
		login("zhangsan", "abc123");
		RechargActivity recharge = Robolectric.buildActivity(RechargActivity.class).setup().get();
		((EditText) recharge.findViewById(R.id.inv_recharge_money)).setText("500");
		recharge.findViewById(R.id.inv_recharge_lianlian).performClick();
		AuthActivity auth = next(recharge);
		waitFor(() -> "张三".equals(((TextView) auth.findViewById(R.id.name)).getText().toString()));
		// The amount comes from the server-signed order, so it can no longer be edited.
		assertFalse(auth.findViewById(R.id.money).isEnabled());
		assertTrue(auth.findViewById(R.id.jump_btn).isEnabled());

		// With the server down no order can be signed, so the pay button stays disabled.
		server.stop();
		recharge.findViewById(R.id.inv_recharge_lianlian).performClick();
		AuthActivity failed = next(recharge);
		toast("网络请求失败，请稍后再试");
		assertFalse(failed.findViewById(R.id.jump_btn).isEnabled());
	}
}
